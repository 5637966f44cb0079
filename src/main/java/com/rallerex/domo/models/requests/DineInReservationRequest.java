/*
 * Gson request body for a dine-in reservation: eight caller-supplied strings are copied unchanged,
 * then two tokens are read from default shared preferences, so each request carries whatever
 * values are stored at construction time.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.google.gson.annotations.SerializedName;

public class DineInReservationRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("merchant_id")
    String merchant_id;

    @SerializedName("customer_id")
    String customer_id;

    @SerializedName("dine_in_address_id")
    String dine_in_address_id;

    /**
     * Party size, date, time slot and contact number are all plain strings; no format or range is
     * checked here, so the receiver sees exactly what the caller passed.
     */
    @SerializedName("pax_num")
    String pax_num;

    @SerializedName("date")
    String date;

    @SerializedName("time_slot")
    String time_slot;

    @SerializedName("contact_num")
    String contact_num;

    @SerializedName("token")
    String token;

    @SerializedName("new_token")
    String new_token;

    public DineInReservationRequest(String api_key, String merchant_id, String customer_id, String dine_in_address_id, String pax_num, String date, String time_slot, String contact_num) {
        this.api_key = api_key;
        this.merchant_id = merchant_id;
        this.customer_id = customer_id;
        this.dine_in_address_id = dine_in_address_id;
        this.pax_num = pax_num;
        this.date = date;
        this.time_slot = time_slot;
        this.contact_num = contact_num;


        Context context = FacebookSdk.getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Both token reads share one SharedPreferences instance; each falls back to an empty
        // string when its key, taken from a string resource, has no saved value.
        this.token = sharedPreferences.getString(context.getString(R.string.firebase_token), "");
        this.new_token = sharedPreferences.getString(context.getString(R.string.pushy_token), "");

    }
}
