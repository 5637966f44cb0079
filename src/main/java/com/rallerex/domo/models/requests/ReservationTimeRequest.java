/*
 * Gson request body moving a reservation to a new date and time for a merchant, with two tokens
 * read from default shared preferences at construction.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.google.gson.annotations.SerializedName;

public class ReservationTimeRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("merchant_id")
    String merchant_id;

    @SerializedName("reservation_id")
    String reservation_id;

    @SerializedName("time")
    String time;

    @SerializedName("date")
    String date;

    @SerializedName("token")
    String token;

    @SerializedName("new_token")
    String new_token;

    /**
     * The constructor takes date before time, while the fields are declared time then date;
     * callers must pass date first, and because both are Strings, swapping them compiles without
     * error and sends each value under the wrong key.
     */
    public ReservationTimeRequest(String api_key, String merchant_id, String reservation_id, String date, String time) {
        this.api_key = api_key;
        this.merchant_id = merchant_id;
        this.reservation_id = reservation_id;
        this.time = time;
        this.date = date;

        Context context = FacebookSdk.getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.token = sharedPreferences.getString(context.getString(R.string.firebase_token), "");
        this.new_token = sharedPreferences.getString(context.getString(R.string.pushy_token), "");
    }
}
