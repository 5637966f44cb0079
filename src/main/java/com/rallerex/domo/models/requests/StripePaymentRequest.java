package com.rallerex.domo.models.requests;

import android.content.Context;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

/**
 * stripe_token is passed in by the caller. The separate token field comes from preferences at
 * construction.
 */
public class StripePaymentRequest {
    @jb.c_2("api_key")
    String api_key;
    @jb.c_2("customer_id")
    String customer_id;
    @jb.c_2("stripe_token")
    String stripe_token;
    @jb.c_2("order_id")
    String order_id;
    @jb.c_2("token")
    String token;

    public StripePaymentRequest(String api_key, String customer_id, String stripe_token, String order_id) {
        this.api_key = api_key;
        this.customer_id = customer_id;
        this.stripe_token = stripe_token;
        this.order_id = order_id;
        Context context = com.facebook.o_2.e();
        // Empty string when no firebase_token preference exists.
        token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");
    }
}
