/*
 * Request body identifying a user: api_key and user_id come from the caller, and token comes from
 * default SharedPreferences, read once in the constructor.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class UserAuthRequest {
    @SerializedName("api_key")
    private String api_key;
    @SerializedName("token")
    private String token;
    @SerializedName("user_id")
    private String user_id;

    public UserAuthRequest(String api_key, String user_id) {
        this.api_key = api_key;
        this.user_id = user_id;
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference key is the text of the string resource, and the lookup defaults to empty
        // text when nothing is stored.
        token = pref.getString(context.getString(R.string.firebase_token), "");
    }

}
