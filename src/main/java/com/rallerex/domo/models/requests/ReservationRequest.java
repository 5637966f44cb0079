/*
 * Refers to one reservation of one customer and attaches both device tokens, token and new_token,
 * read from separate default shared-preferences keys.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class ReservationRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("customer_id")
    String customer_id;

    @SerializedName("reservation_id")
    String reservation_id;

    @SerializedName("token")
    String token;

    @SerializedName("new_token")
    String new_token;

    public ReservationRequest(String api_key, String customer_id, String reservation_id) {
        // Uses the Facebook SDK's application context rather than a passed Context, so it can be
        // built without a Context but needs the SDK initialized.
        Context context = FacebookSdk.getApplicationContext();
        this.api_key = api_key;
        this.customer_id = customer_id;
        this.reservation_id = reservation_id;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
        // Empty when unset.
        this.new_token = pref.getString(context.getString(R.string.pushy_token), "");
    }
}
