package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

/**
 * User auth body. Its token is the stored firebase_token value, or "" if none is saved.
 */
public class UserAuthRequest {
    @jb.c_2("api_key")
    private String api_key;
    @jb.c_2("token")
    private String token;
    @jb.c_2("user_id")
    private String user_id;

    /**
     * This reads shared preferences on the calling thread each time it is constructed.
     */
    public UserAuthRequest(String api_key, String user_id) {
        this.api_key = api_key;
        this.user_id = user_id;
        Context context = com.facebook.o_2.e();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        token = pref.getString(context.getString(R.string.firebase_token), "");
    }

}
