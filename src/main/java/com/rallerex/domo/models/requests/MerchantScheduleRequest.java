/*
 * Gson request body describing a merchant schedule entry: nine caller strings covering type, day,
 * opening hours, a closure date range and a description are stored as given, then two tokens are
 * read from default shared preferences.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.google.gson.annotations.SerializedName;

public class MerchantScheduleRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("merchant_id")
    String merchant_id;

    @SerializedName("type_id")
    String type_id;

    @SerializedName("day")
    String day;

    @SerializedName("start_time")
    String start_time;

    @SerializedName("end_time")
    String end_time;

    /**
     * The closure range and the start and end times are independent strings; nothing here checks
     * that a start precedes its end or that either side is set.
     */
    @SerializedName("close_date_start")
    String close_date_start;

    @SerializedName("close_date_end")
    String close_date_end;

    @SerializedName("description")
    String description;

    @SerializedName("token")
    String token;

    @SerializedName("new_token")
    String new_token;

    public MerchantScheduleRequest(String api_key, String merchant_id, String type_id, String day, String start_time, String end_time, String close_date_start, String close_date_end, String description) {
        this.api_key = api_key;
        this.merchant_id = merchant_id;
        this.type_id = type_id;
        this.day = day;
        this.start_time = start_time;
        this.end_time = end_time;
        this.close_date_start = close_date_start;
        this.close_date_end = close_date_end;
        this.description = description;

        Context context = FacebookSdk.getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Keys are the texts of the firebase_token and pushy_token resources; an unset key gives
        // an empty string.
        this.token = sharedPreferences.getString(context.getString(R.string.firebase_token), "");
        this.new_token = sharedPreferences.getString(context.getString(R.string.pushy_token), "");
    }
}
