/*
 * Wraps username and password credentials with the api key and device token for a login call.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("username")
    String username;

    @SerializedName("password")
    String password;

    @SerializedName("token")
    String token;

    public LoginRequest(String api_key, String username, String password, String token) {
        // The context comes from the Facebook SDK, which must be initialized before construction.
        Context context = FacebookSdk.getApplicationContext();

        this.api_key = api_key;
        this.username = username;
        this.password = password;
        this.token = token;

        // The stored Firebase token replaces the one passed in
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The getString default is an empty string, so token is never null here, even when the
        // caller passed null.
        this.token = pref.getString(context.getString(R.string.firebase_token), "");


    }

}
