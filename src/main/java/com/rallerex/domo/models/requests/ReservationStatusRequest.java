/*
 * Gson request body changing a reservation's status: merchant, reservation and status ids are
 * taken from the caller, and two tokens are read from default shared preferences when the object
 * is created.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.google.gson.annotations.SerializedName;

public class ReservationStatusRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("merchant_id")
    String merchant_id;

    @SerializedName("reservation_id")
    String reservation_id;

    /**
     * The status id is an opaque string passed through as given; valid values are not checked
     * here.
     */
    @SerializedName("reserve_status_id")
    String reserve_status_id;

    @SerializedName("token")
    String token;

    @SerializedName("new_token")
    String new_token;

    public ReservationStatusRequest(String api_key, String merchant_id, String reservation_id, String reserve_status_id) {
        this.api_key = api_key;
        this.merchant_id = merchant_id;
        this.reservation_id = reservation_id;
        this.reserve_status_id = reserve_status_id;

        Context context = FacebookSdk.getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An unset preference key gives an empty string rather than null for either token.
        this.token = sharedPreferences.getString(context.getString(R.string.firebase_token), "");
        this.new_token = sharedPreferences.getString(context.getString(R.string.pushy_token), "");
    }
}
