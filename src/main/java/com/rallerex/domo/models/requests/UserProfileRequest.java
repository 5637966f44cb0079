package com.rallerex.domo.models.requests;

import android.content.Context;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

/**
 * The token is captured once in the constructor. Later preference changes do not affect this
 * instance.
 */
public class UserProfileRequest {
    @jb.c_2("api_key")
    String api_key;
    @jb.c_2("user_id")
    String user_id;
    @jb.c_2("first_name")
    String first_name;
    @jb.c_2("last_name")
    String last_name;
    @jb.c_2("token")
    String token;

    public UserProfileRequest(String api_key, String user_id,
                              String first_name, String last_name){
        this.api_key = api_key;
        this.user_id = user_id;
        this.first_name = first_name;
        this.last_name = last_name;
        Context context = com.facebook.o_2.e();
        // Defaults to "" when the firebase_token preference is unset.
        token = PreferenceManager.getDefaultSharedPreferences(context).
                getString(context.getString(R.string.firebase_token),"");
    }
}
