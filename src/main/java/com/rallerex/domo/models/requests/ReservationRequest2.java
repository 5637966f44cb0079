/*
 * Request body for a merchant reservation. The constructor stores api_key, merchant_id and
 * reservation_id, then reads token and new_token from default SharedPreferences, so both are fixed
 * at construction time.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class ReservationRequest2 {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("merchant_id")
    String merchant_id;
    @SerializedName("reservation_id")
    String reservation_id;
    @SerializedName("token")
    String token;
    @SerializedName("new_token")
    String new_token;


    public ReservationRequest2(String api_key, String merchant_id, String reservation_id){
        this.api_key = api_key;
        this.merchant_id = merchant_id;
        this.reservation_id = reservation_id;

        // The Facebook SDK must be initialized before this runs, because its application context
        // is the only context used to open the default SharedPreferences.
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        token = pref.getString(context.getString(R.string.firebase_token), "");
        new_token = pref.getString(context.getString(R.string.pushy_token), "");

    }
}
