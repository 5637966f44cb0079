/*
 * Gson request body carrying a merchant id and a total price string under an API key, plus a token
 * read from default shared preferences.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.google.gson.annotations.SerializedName;

public class MerchantPriceRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("merchant_id")
    String merchant_id;

    @SerializedName("token")
    String token;

    /**
     * Kept as a String, so the amount is serialized as a JSON string exactly as the caller
     * formatted it; for example "12.50" stays "12.50".
     */
    @SerializedName("total_price")
    String total_price;

    public MerchantPriceRequest(String api_key, String merchant_id, String total_price) {
        this.api_key = api_key;
        this.merchant_id = merchant_id;

        Context context = FacebookSdk.getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.token = sharedPreferences.getString(context.getString(R.string.firebase_token), "");

        this.total_price = total_price;
    }

}
