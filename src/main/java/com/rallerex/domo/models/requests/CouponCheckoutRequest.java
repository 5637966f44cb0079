/*
 * Carries a coupon code with the merchant, order and customer ids and a Stripe token for a
 * checkout call. It adds the device token from default shared preferences.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class CouponCheckoutRequest {
    @SerializedName("api_key")
    String api_key;

    @SerializedName("merchant_id")
    String merchant_id;

    @SerializedName("coupon_code")
    String coupon_code;

    @SerializedName("order_id")
    String order_id;

    @SerializedName("customer_id")
    String customer_id;

    @SerializedName("token")
    String token;

    /**
     * The Stripe token comes from the caller, while token comes from preferences; they are
     * separate values under separate JSON keys.
     */
    @SerializedName("stripe_token")
    String stripe_token;

    public CouponCheckoutRequest(String api_key, String merchant_id, String coupon_code, String order_id,
                          String customer_id, String stripe_token) {
        Context context = FacebookSdk.getApplicationContext();
        this.api_key = api_key;
        this.merchant_id = merchant_id;
        this.coupon_code = coupon_code;
        this.order_id = order_id;
        this.customer_id = customer_id;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Read with an empty-string default, so a device that never stored the key still sends
        // token as "".
        this.token = pref.getString(context.getString(R.string.firebase_token), "");

        this.stripe_token = stripe_token;
    }
}
