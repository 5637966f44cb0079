/*
 * Gson request body naming a customer and a merchant under an API key; the constructor stores the
 * three arguments as given and fills token from default shared preferences.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.google.gson.annotations.SerializedName;

public class CustomerMerchantRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("customer_id")
    String customer_id;

    @SerializedName("merchant_id")
    String merchant_id;

    @SerializedName("token")
    String token;

    public CustomerMerchantRequest(String api_key, String customer_id, String merchant_id) {
        this.api_key = api_key;
        this.customer_id = customer_id;
        this.merchant_id = merchant_id;

        Context context = FacebookSdk.getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The lookup key is the text of the firebase_token string resource; with no saved value
        // the token is sent as an empty string, not null.
        this.token = sharedPreferences.getString(context.getString(R.string.firebase_token), "");
    }
}
