/*
 * Links a customer and an order with a value named stripe_token for Gson serialization, adding a
 * token read from default SharedPreferences.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class StripePaymentRequest {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("customer_id")
    String customer_id;
    @SerializedName("stripe_token")
    String stripe_token;
    @SerializedName("order_id")
    String order_id;
    @SerializedName("token")
    String token;

    /**
     * Two tokens are carried. stripe_token comes from the caller; token comes from preferences at
     * construction. Gson serializes them under different keys.
     */
    public StripePaymentRequest(String api_key, String customer_id, String stripe_token, String order_id) {
        this.api_key = api_key;
        this.customer_id = customer_id;
        this.stripe_token = stripe_token;
        this.order_id = order_id;
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");
    }
}
