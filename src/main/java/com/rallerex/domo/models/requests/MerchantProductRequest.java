package com.rallerex.domo.models.requests;

import android.content.Context;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

/**
 * Built per call: the token is read from default shared preferences when the constructor runs, so
 * a token stored later is not picked up by an existing instance.
 */
public class MerchantProductRequest {
    @jb.c_2("api_key")
    String api_key;
    @jb.c_2("merchant_id")
    String merchant_id;
    @jb.c_2("product_id")
    String product_id;
    @jb.c_2("token")
    String token;

    public MerchantProductRequest(String api_key, String product_id, String merchant_id) {
        this.api_key = api_key;
        this.merchant_id = merchant_id;
        this.product_id = product_id;
        Context context = com.facebook.o_2.e();
        // If no value is stored under the firebase_token key, token becomes the empty string
        // rather than null.
        token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");
    }
}
