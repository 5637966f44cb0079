/*
 * Builds an outgoing body the same way the request classes do. The constructor fills api_key,
 * merchant_id, order_id and order_status_id from its arguments and reads token and new_token from
 * default SharedPreferences. Gson then serializes everything under the snake_case keys.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class OrderStatusResponse {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("merchant_id")
    String merchant_id;
    @SerializedName("order_id")
    String order_id;
    @SerializedName("order_status_id")
    String order_status_id;
    @SerializedName("token")
    String token;
    @SerializedName("new_token")
    String new_token;


    public OrderStatusResponse(String api_key, String merchant_id, String order_id, String status,
                               String order_status_id){
        this.api_key = api_key;
        this.merchant_id = merchant_id;
        this.order_id = order_id;
        this.order_status_id = order_status_id;

        // The Facebook SDK's application context must be available here, since it opens the
        // default SharedPreferences; both tokens default to empty strings when unset.
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        token = pref.getString(context.getString(R.string.firebase_token), "");
        new_token = pref.getString(context.getString(R.string.pushy_token), "");

    }
}
