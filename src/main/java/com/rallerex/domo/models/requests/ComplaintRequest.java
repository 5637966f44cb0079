/*
 * Builds the JSON body for a complaint from one user against another. It pairs the free-text
 * content with the api key and the token stored in default shared preferences.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class ComplaintRequest {

    @SerializedName("api_key")
    private String api_key;

    /**
     * complainer_id is the filing party and complainee_id the one complained about; swapping the
     * two constructor arguments reverses the complaint.
     */
    @SerializedName("complainer_id")
    private String complainer_id;

    @SerializedName("complainee_id")
    private String complainee_id;

    @SerializedName("content")
    private String content;

    @SerializedName("token")
    private String token;

    public ComplaintRequest(String api_key,
                            String complainer_id,
                            String complainee_id,
                            String content) {
        Context context = FacebookSdk.getApplicationContext();
        this.api_key = api_key;
        this.complainer_id = complainer_id;
        this.complainee_id = complainee_id;
        this.content = content;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent preference gives an empty string, so token is never null.
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
    }
}
