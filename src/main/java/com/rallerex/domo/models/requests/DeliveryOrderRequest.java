package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;

import jb.c_2;

/**
 * Order request covering both delivery and self-pickup fields. Whichever fields the caller does
 * not use are passed as given, possibly null.
 */
public class DeliveryOrderRequest {

    @c_2("remarks")
    private String remarks;

    @c_2("api_key")
    private String api_key;

    @c_2("customer_id")
    private String customer_id;

    @c_2("order_id")
    private String order_id;

    @c_2("delivery_method_id")
    private String delivery_method_id;

    @c_2("delivery_date")
    private String delivery_date;

    @c_2("delivery_time")
    private String delivery_time;

    @c_2("pickup_date")
    private String pickup_date;

    @c_2("pickup_time")
    private String pickup_time;

    @c_2("self_pickup_location_id")
    private String self_pickup_location_id;

    @c_2("stripe_token")
    private String stripe_token;

    @c_2("address_id")
    private String address_id;

    @c_2("coupon_id")
    private String coupon_id;

    @c_2("token")
    private String token;

    public DeliveryOrderRequest(String api_key, String customer_id, String order_id,
                            String delivery_method_id, String stripe_token,
                            String address_id, String coupon_id, String pickup_date,
                            String pickup_time, String self_pickup_location_id,
                            String delivery_date, String delivery_time, String remarks) {
        // Depends on the Facebook SDK having been initialized to supply an application context.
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
        // The remarks parameter is never assigned, so the remarks field stays null whatever the
        // caller passes.
        this.coupon_id = coupon_id;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored Firebase token is sent, or an empty string if none has been saved.
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
    }

}
