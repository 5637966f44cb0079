package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.db.DatabaseHelper;
import com.rallerex.domo.R;

import jb.c_2;

/**
 * Order request built from the context. It needs no local user record.
 */
public class OrderTokenRequest {

    @c_2("token")
    private String token;

    @c_2("api_key")
    private String api_key;

    @c_2("order_id")
    private String order_id;

    public OrderTokenRequest(Context context, String order_id) {
        // The returned instance is discarded. Only the getInstance side effects, if any, remain.
        DatabaseHelper.getInstance(context);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        this.token = pref.getString(context.getString(R.string.firebase_token), "");
        this.api_key = context.getString(R.string.api_key);
        this.order_id = order_id;
    }

}
