/*
 * Names a product of a merchant for Gson serialization, with a token read from default
 * SharedPreferences.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class MerchantProductRequest {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("merchant_id")
    String merchant_id;
    @SerializedName("product_id")
    String product_id;
    @SerializedName("token")
    String token;

    /**
     * The constructor takes product_id before merchant_id, the reverse of the field order. Both
     * are Strings, so a swapped call compiles but serializes each id under the other's key.
     */
    public MerchantProductRequest(String api_key, String product_id, String merchant_id) {
        this.api_key = api_key;
        this.merchant_id = merchant_id;
        this.product_id = product_id;
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");
    }
}
