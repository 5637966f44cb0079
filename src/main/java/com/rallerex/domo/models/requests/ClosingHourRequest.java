/*
 * Holds the JSON body for a call about one closing-hour entry of a merchant: three caller-supplied
 * ids plus two device tokens copied from the default shared preferences when the object is built.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class ClosingHourRequest {
    @SerializedName("api_key")
    String api_key;

    @SerializedName("closing_hour_id")
    String closing_hour_id;

    @SerializedName("merchant_id")
    String merchant_id;

    @SerializedName("token")
    String token;

    @SerializedName("new_token")
    String new_token;

    public ClosingHourRequest(String api_key, String merchant_id, String closing_hour_id) {
        // No Context parameter is taken; the Facebook SDK's application context is used instead,
        // so the SDK must be initialized before this constructor runs.
        Context context = FacebookSdk.getApplicationContext();
        this.api_key = api_key;
        this.closing_hour_id = closing_hour_id;
        this.merchant_id = merchant_id;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
        this.new_token = pref.getString(context.getString(R.string.pushy_token), "");
    }
}
