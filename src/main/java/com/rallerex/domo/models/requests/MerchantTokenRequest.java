/*
 * Request body for a merchant carrying two stored tokens. api_key and merchant_id come from the
 * caller, while token and new_token are both read from the same default SharedPreferences under
 * two different string-resource keys.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class MerchantTokenRequest {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("merchant_id")
    String merchant_id;
    @SerializedName("token")
    String token;
    @SerializedName("new_token")
    String new_token;


    public MerchantTokenRequest(String api_key, String merchant_id){
        this.api_key = api_key;
        this.merchant_id = merchant_id;

        Context context = com.facebook.FacebookSdk.getApplicationContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        token = pref.getString(context.getString(R.string.firebase_token), "");
        // new_token falls back to an empty string when its key is unset, independently of whether
        // token was found.
        new_token = pref.getString(context.getString(R.string.pushy_token), "");

    }
}
