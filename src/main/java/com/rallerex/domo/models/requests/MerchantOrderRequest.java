/*
 * Identifies a merchant's order for Gson serialization and attaches token and new_token, both
 * taken from default SharedPreferences at construction.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class MerchantOrderRequest {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("merchant_id")
    String merchant_id;
    @SerializedName("order_id")
    String order_id;
    @SerializedName("token")
    String token;
    @SerializedName("new_token")
    String new_token;

    public MerchantOrderRequest(String api_key, String merchant_id, String order_id, String new_token) {
        this.api_key = api_key;
        this.merchant_id = merchant_id;
        this.order_id = order_id;
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Each token falls back to the empty string when its preference key is unset, and each is
        // read only once, here, so later preference changes do not reach this object.
        token = prefs.getString(context.getString(R.string.firebase_token), "");
        this.new_token = prefs.getString(context.getString(R.string.pushy_token), "");
    }
}
