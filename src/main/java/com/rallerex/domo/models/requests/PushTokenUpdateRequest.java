/*
 * Pairs a user id with the value stored under the R.string.pushy_token preference. Gson serializes
 * that value as new_token.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class PushTokenUpdateRequest {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("user_id")
    String user_id;
    @SerializedName("new_token")
    String new_token;

    public PushTokenUpdateRequest(String api_key, String user_id) {
        this.api_key = api_key;
        this.user_id = user_id;
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The value is read when the object is built, so the object must be created after that
        // preference is written; otherwise new_token is "".
        this.new_token = prefs.getString(context.getString(R.string.pushy_token), "");
    }
}
