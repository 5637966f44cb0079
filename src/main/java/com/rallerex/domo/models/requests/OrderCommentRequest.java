package com.rallerex.domo.models.requests;

import android.content.Context;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

/**
 * Parameter order is merchant_id, pickup_address_id, order_id, comment. This differs from the
 * field order.
 */
public class OrderCommentRequest {
    @jb.c_2("api_key")
    String api_key;
    @jb.c_2("pickup_address_id")
    String pickup_address_id;
    @jb.c_2("comment")
    String comment;
    @jb.c_2("merchant_id")
    String merchant_id;
    @jb.c_2("order_id")
    String order_id;
    @jb.c_2("token")
    String token;

    public OrderCommentRequest(String api_key, String merchant_id, String pickup_address_id, String order_id, String comment) {
        this.api_key = api_key;
        this.pickup_address_id = pickup_address_id;
        this.comment = comment;
        this.merchant_id = merchant_id;
        this.order_id = order_id;
        Context context = com.facebook.o_2.e();
        // The token is read at construction, defaulting to "".
        token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");
    }
}
