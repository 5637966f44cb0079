/*
 * Collects everything a delivery or self-pickup order submission carries into one Gson body. That
 * covers customer and order ids, the delivery method, delivery and pickup date/time pairs, a
 * pickup location, an address, a coupon, a Stripe token, remarks and the device token from shared
 * preferences.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class DeliveryOrderRequest {

    @SerializedName("remarks")
    private String remarks;

    @SerializedName("api_key")
    private String api_key;

    @SerializedName("customer_id")
    private String customer_id;

    @SerializedName("order_id")
    private String order_id;

    @SerializedName("delivery_method_id")
    private String delivery_method_id;

    @SerializedName("delivery_date")
    private String delivery_date;

    @SerializedName("delivery_time")
    private String delivery_time;

    @SerializedName("pickup_date")
    private String pickup_date;

    @SerializedName("pickup_time")
    private String pickup_time;

    @SerializedName("self_pickup_location_id")
    private String self_pickup_location_id;

    @SerializedName("stripe_token")
    private String stripe_token;

    @SerializedName("address_id")
    private String address_id;

    @SerializedName("coupon_id")
    private String coupon_id;

    @SerializedName("token")
    private String token;

    /**
     * Thirteen String parameters whose order differs from the field order, so arguments are easy
     * to misplace: pickup_date, pickup_time and self_pickup_location_id come before delivery_date,
     * delivery_time and remarks. Nothing here checks which of the delivery or pickup fields are
     * set; with Gson's default settings any passed as null are left out of the JSON.
     */
    public DeliveryOrderRequest(String api_key, String customer_id, String order_id,
                            String delivery_method_id, String stripe_token,
                            String address_id, String coupon_id, String pickup_date,
                            String pickup_time, String self_pickup_location_id,
                            String delivery_date, String delivery_time, String remarks) {
        Context context = FacebookSdk.getApplicationContext();

        this.api_key = api_key;
        this.customer_id = customer_id;
        this.order_id = order_id;
        this.delivery_method_id = delivery_method_id;
        this.delivery_date = delivery_date;
        this.delivery_time = delivery_time;
        this.pickup_date = pickup_date;
        this.pickup_time = pickup_time;
        this.self_pickup_location_id = self_pickup_location_id;
        this.stripe_token = stripe_token;
        this.address_id = address_id;
        // The remarks field holds whatever the caller passes.
        this.remarks = remarks;
        this.coupon_id = coupon_id;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Empty string when no token was stored.
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
    }

}
