/*
 * Minimal customer-scoped body: api key and customer id from the caller, plus the device token
 * read from default shared preferences through the Facebook SDK's application context.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class CustomerTokenRequest {
    @SerializedName("api_key")
    String api_key;

    @SerializedName("customer_id")
    String customer_id;

    @SerializedName("token")
    String token;

    public CustomerTokenRequest(String api_key, String customer_id) {
        Context context = FacebookSdk.getApplicationContext();
        this.api_key = api_key;
        this.customer_id = customer_id;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to an empty string when the preference has not been written yet.
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
    }
}
