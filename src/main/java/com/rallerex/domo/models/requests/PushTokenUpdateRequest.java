package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

/**
 * Unlike most requests here, this class sends no token field. It sends only the stored value as
 * new_token.
 */
public class PushTokenUpdateRequest {
    @jb.c_2("api_key")
    String api_key;
    @jb.c_2("user_id")
    String user_id;
    @jb.c_2("new_token")
    String new_token;

    public PushTokenUpdateRequest(String api_key, String user_id) {
        this.api_key = api_key;
        this.user_id = user_id;
        Context context = com.facebook.o_2.e();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // This reads the pushy_token preference, not firebase_token. It is the empty string if
        // nothing has been stored yet.
        this.new_token = prefs.getString(context.getString(R.string.pushy_token), "");
    }
}
