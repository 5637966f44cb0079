/*
 * Carries a reservation date string for a customer-merchant pair, together with the api key and
 * the device token from default shared preferences.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class ReservationDateRequest {
    @SerializedName("api_key")
    String api_key;

    @SerializedName("customer_id")
    String customer_id;

    @SerializedName("merchant_id")
    String merchant_id;

    /**
     * The date passes through as a string in whatever format the caller chose and goes out under
     * date_reservation; no parsing or checking happens here.
     */
    @SerializedName("date_reservation")
    String date_reservation;

    @SerializedName("token")
    String token;

    public ReservationDateRequest(String api_key, String customer_id, String merchant_id,
                                  String date_reservation) {
        Context context = FacebookSdk.getApplicationContext();
        this.api_key = api_key;
        this.customer_id = customer_id;
        this.merchant_id = merchant_id;
        this.date_reservation = date_reservation;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
    }
}
