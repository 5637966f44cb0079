/*
 * Checkout body for an order: customer and order ids, delivery method, address, coupon and a
 * Stripe token, plus the device token from shared preferences. Its fields are the subset of
 * DeliveryOrderRequest without the date, time, pickup-location and remarks fields.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class OrderCheckoutRequest {

    @SerializedName("api_key")
    private String api_key;

    @SerializedName("customer_id")
    private String customer_id;

    @SerializedName("order_id")
    private String order_id;

    @SerializedName("delivery_method_id")
    private String delivery_method_id;

    @SerializedName("stripe_token")
    private String stripe_token;

    @SerializedName("address_id")
    private String address_id;

    @SerializedName("coupon_id")
    private String coupon_id;

    @SerializedName("token")
    private String token;

    /**
     * Seven String parameters in the same leading order as DeliveryOrderRequest's constructor,
     * ending in coupon_id. Swapped ids are not caught by the compiler because all share one type.
     */
    public OrderCheckoutRequest(String api_key, String customer_id, String order_id,
                                String delivery_method_id, String stripe_token,
                                String address_id, String coupon_id) {
        Context context = FacebookSdk.getApplicationContext();

        this.api_key = api_key;
        this.customer_id = customer_id;
        this.order_id = order_id;
        this.delivery_method_id = delivery_method_id;
        this.stripe_token = stripe_token;
        this.address_id = address_id;
        this.coupon_id = coupon_id;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
    }

}
