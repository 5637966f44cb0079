/*
 * Gson request body pairing a merchant id with a date string under an API key; the date is passed
 * through unparsed.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.google.gson.annotations.SerializedName;

public class MerchantDateRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("merchant_id")
    String merchant_id;

    @SerializedName("date")
    String date;

    @SerializedName("token")
    String token;

    @SerializedName("new_token")
    String new_token;

    public MerchantDateRequest(String api_key, String merchant_id, String date) {
        this.api_key = api_key;
        this.merchant_id = merchant_id;
        this.date = date;

        Context context = FacebookSdk.getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Both tokens come from one default SharedPreferences instance, keyed by the text of the
        // firebase_token and pushy_token resources, and default to an empty string when unset.
        this.token = sharedPreferences.getString(context.getString(R.string.firebase_token), "");
        this.new_token = sharedPreferences.getString(context.getString(R.string.pushy_token), "");
    }
}
