package com.rallerex.domo.models.requests;

import android.content.Context;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

/**
 * The token is read from preferences once, at construction.
 */
public class CustomerRequest {
    @jb.c_2("api_key")
    String api_key;
    @jb.c_2("customer_id")
    String customer_id;
    @jb.c_2("token")
    String token;

    public CustomerRequest(String api_key, String customer_id) {
        this.api_key = api_key;
        this.customer_id = customer_id;
        Context context = com.facebook.o_2.e();
        // Defaults to "" when no firebase_token value is stored.
        token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");
    }
}
