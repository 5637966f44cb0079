package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;

import jb.c_2;

/**
 * Login request body. The token argument is overwritten in the constructor, so the sent value
 * always comes from preferences.
 */
public class LoginRequest {

    @c_2("api_key")
    String api_key;

    @c_2("username")
    String username;

    @c_2("password")
    String password;

    @c_2("token")
    String token;

    public LoginRequest(String api_key, String username, String password, String token) {
        Context context = FacebookSdk.getApplicationContext();

        this.api_key = api_key;
        this.username = username;
        this.password = password;
        this.token = token;

        // The stored Firebase token replaces the one passed in
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Even when the caller passes a non-empty token, an empty string is sent if no token is
        // stored.
        this.token = pref.getString(context.getString(R.string.firebase_token), "");


    }

}
