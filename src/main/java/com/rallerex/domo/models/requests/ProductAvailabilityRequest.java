/*
 * Carries an availability value for one merchant product, along with both ids, the api key and the
 * device token from default shared preferences.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class ProductAvailabilityRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("merchant_id")
    String merchant_id;

    @SerializedName("product_id")
    String product_id;

    @SerializedName("token")
    String token;

    /**
     * Availability is a String, not a boolean, so the caller's text is sent unchanged; the class
     * neither validates nor normalises it.
     */
    @SerializedName("availability")
    String availability;

    public ProductAvailabilityRequest(String api_key, String merchant_id, String product_id,
                                      String availability) {
        Context context = FacebookSdk.getApplicationContext();
        this.api_key = api_key;
        this.merchant_id = merchant_id;
        this.product_id = product_id;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
        this.availability = availability;
    }
}
