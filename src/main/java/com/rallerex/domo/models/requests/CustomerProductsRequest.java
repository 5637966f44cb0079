/*
 * Request body pairing a customer with product ids. The three constructor arguments are stored as
 * given and token is looked up from default SharedPreferences, so one construction yields an
 * object ready for Gson to serialize.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class CustomerProductsRequest {
    @SerializedName("api_key")
    private String api_key;
    @SerializedName("token")
    private String token;
    @SerializedName("customer_id")
    private String customer_id;
    /**
     * product_ids is one string rather than an array, so the caller must already have put several
     * ids into that single value.
     */
    @SerializedName("product_ids")
    private String product_ids;

    public CustomerProductsRequest(String api_key, String customer_id, String product_ids) {
        this.api_key = api_key;
        this.customer_id = customer_id;
        this.product_ids = product_ids;
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        token = pref.getString(context.getString(R.string.firebase_token), "");
    }

}
