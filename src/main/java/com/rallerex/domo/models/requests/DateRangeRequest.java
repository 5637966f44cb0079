/*
 * Describes a merchant's date range for Gson serialization, adding a token taken from default
 * SharedPreferences at construction.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class DateRangeRequest {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("merchant_id")
    String merchant_id;
    @SerializedName("start_date")
    String start_date;
    @SerializedName("end_date")
    String end_date;
    @SerializedName("token")
    String token;

    /**
     * start_date and end_date are kept exactly as the strings given; there is no parsing or
     * ordering check, so an end date before the start date is stored unchanged.
     */
    public DateRangeRequest(String api_key, String merchant_id, String start_date, String end_date) {
        this.api_key = api_key;
        this.merchant_id = merchant_id;
        this.start_date = start_date;
        this.end_date = end_date;
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");
    }
}
