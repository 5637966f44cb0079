/*
 * Identifies a customer-merchant pair for a server call. It adds the api key and the device token
 * read from default shared preferences through the Facebook SDK's application context.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class MerchantCustomerRequest {
    @SerializedName("api_key")
    String api_key;

    @SerializedName("customer_id")
    String customer_id;

    @SerializedName("merchant_id")
    String merchant_id;

    @SerializedName("token")
    String token;

    public MerchantCustomerRequest(String api_key, String customer_id, String merchant_id) {
        Context context = FacebookSdk.getApplicationContext();
        this.api_key = api_key;
        this.customer_id = customer_id;
        this.merchant_id = merchant_id;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // An unset preference yields an empty string rather than null, so the token key is still
        // present in the JSON.
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
    }
}
