/*
 * Gson request body that reports a user's stored tokens: the API key and user id come from the
 * caller, and both token fields are read from default shared preferences.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.google.gson.annotations.SerializedName;

public class UserTokenRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("user_id")
    String user_id;

    @SerializedName("token")
    String token;

    @SerializedName("new_token")
    String new_token;

    public UserTokenRequest(String api_key, String user_id) {
        this.api_key = api_key;
        this.user_id = user_id;

        Context context = FacebookSdk.getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Keys are the firebase_token and pushy_token resource texts; each missing value is sent
        // as an empty string.
        this.token = sharedPreferences.getString(context.getString(R.string.firebase_token), "");
        this.new_token = sharedPreferences.getString(context.getString(R.string.pushy_token), "");

    }
}
