/*
 * Request body that sends a user's id with both stored tokens. The constructor copies api_key and
 * user_id, then reads token and new_token from default SharedPreferences under two separate
 * resource keys.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class UserTokenRequest3 {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("user_id")
    String user_id;
    @SerializedName("token")
    String token;
    @SerializedName("new_token")
    String new_token;


    public UserTokenRequest3 (String api_key, String user_id){
        this.api_key = api_key;
        this.user_id = user_id;

        // Each construction re-reads the preferences, so a token stored after an earlier request
        // shows up in the next one.
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        token = pref.getString(context.getString(R.string.firebase_token), "");
        new_token = pref.getString(context.getString(R.string.pushy_token), "");
    }
}
