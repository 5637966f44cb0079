package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;

import jb.c_2;

/**
 * Request body naming one notification for a user, with the stored Firebase token.
 */
public class NotificationRequest {
    @c_2("api_key")
    String api_key;

    @c_2("user_id")
    String user_id;

    @c_2("notification_id")
    String notification_id;

    @c_2("token")
    String token;

    public NotificationRequest(String api_key, String user_id, String notification_id) {
        Context context = FacebookSdk.getApplicationContext();
        this.api_key = api_key;
        this.user_id = user_id;
        this.notification_id = notification_id;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Gives an empty string if no token has been saved.
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
    }
}
