/*
 * Builds an order-scoped body from a caller-supplied Context. The api key comes from a string
 * resource and the device token from default shared preferences, unlike the constructors that take
 * the api key as an argument.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.db.DatabaseHelper;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class OrderTokenRequest {

    @SerializedName("token")
    private String token;

    @SerializedName("api_key")
    private String api_key;

    @SerializedName("order_id")
    private String order_id;

    public OrderTokenRequest(Context context, String order_id) {
        DatabaseHelper.getInstance(context);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        this.token = pref.getString(context.getString(R.string.firebase_token), "");
        this.api_key = context.getString(R.string.api_key);
        this.order_id = order_id;
    }

}
