/*
 * Pairs an order id and a Stripe token with the api key from resources and the user id of the
 * locally stored user; no device token is sent.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;

import app.db.DatabaseHelper;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class StripeOrderRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("user_id")
    String user_id;

    @SerializedName("order_id")
    String order_id;

    @SerializedName("stripe_token")
    String stripe_token;

    public StripeOrderRequest(Context context, String order_id, String stripe_token) {
        DatabaseHelper dbh = DatabaseHelper.getInstance(context);
        this.api_key = context.getString(R.string.api_key);
        // getUser() must return a stored user, otherwise this line throws a NullPointerException.
        this.user_id = dbh.getUser().getUserId();
        this.order_id = order_id;
        this.stripe_token = stripe_token;
    }
}
