package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;

import jb.c_2;

/**
 * Request body for a complaint from one user about another. The token is read from stored
 * preferences rather than passed in.
 */
public class ComplaintRequest {

    @c_2("api_key")
    private String api_key;

    @c_2("complainer_id")
    private String complainer_id;

    @c_2("complainee_id")
    private String complainee_id;

    @c_2("content")
    private String content;

    @c_2("token")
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
        // If no Firebase token has been stored yet, an empty string is sent rather than null.
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
    }
}
