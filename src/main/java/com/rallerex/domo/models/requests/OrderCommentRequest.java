/*
 * Attaches a comment to an order for Gson serialization, together with merchant and pickup address
 * ids and a token taken from default SharedPreferences.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class OrderCommentRequest {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("pickup_address_id")
    String pickup_address_id;
    @SerializedName("comment")
    String comment;
    @SerializedName("merchant_id")
    String merchant_id;
    @SerializedName("order_id")
    String order_id;
    @SerializedName("token")
    String token;

    /**
     * Parameter order is api_key, merchant_id, pickup_address_id, order_id, comment, which differs
     * from the field order. Callers must follow the parameters, not the fields.
     */
    public OrderCommentRequest(String api_key, String merchant_id, String pickup_address_id, String order_id, String comment) {
        this.api_key = api_key;
        this.pickup_address_id = pickup_address_id;
        this.comment = comment;
        this.merchant_id = merchant_id;
        this.order_id = order_id;
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");
    }
}
