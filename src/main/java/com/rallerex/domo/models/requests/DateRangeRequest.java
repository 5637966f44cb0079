package com.rallerex.domo.models.requests;

import android.content.Context;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

/**
 * start_date and end_date are Strings that are not parsed or compared here. The range is passed
 * exactly as supplied.
 */
public class DateRangeRequest {
    @jb.c_2("api_key")
    String api_key;
    @jb.c_2("merchant_id")
    String merchant_id;
    @jb.c_2("start_date")
    String start_date;
    @jb.c_2("end_date")
    String end_date;
    @jb.c_2("token")
    String token;

    public DateRangeRequest(String api_key, String merchant_id, String start_date, String end_date) {
        this.api_key = api_key;
        this.merchant_id = merchant_id;
        this.start_date = start_date;
        this.end_date = end_date;
        Context context = com.facebook.o_2.e();
        // "" when the firebase_token preference is unset.
        token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");
    }
}
