/*
 * Targets one notification of one user, sending both ids with the api key and the device token
 * from default shared preferences.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class NotificationRequest {
    @SerializedName("api_key")
    String api_key;

    @SerializedName("user_id")
    String user_id;

    @SerializedName("notification_id")
    String notification_id;

    @SerializedName("token")
    String token;

    public NotificationRequest(String api_key, String user_id, String notification_id) {
        Context context = FacebookSdk.getApplicationContext();
        this.api_key = api_key;
        this.user_id = user_id;
        this.notification_id = notification_id;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Read at construction, so a token stored later is not reflected in an already-built
        // request; the value is an empty string when unset.
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
    }
}
