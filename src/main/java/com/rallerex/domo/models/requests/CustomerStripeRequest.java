/*
 * Associates a Stripe token with a customer id in a JSON body, and also sends the device token
 * from default shared preferences.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class CustomerStripeRequest {

    @SerializedName("api_key")
    private String api_key;

    @SerializedName("customer_id")
    private String customer_id;

    /**
     * The Java field is stripe_id but it is serialized as stripe_token, so renaming the field
     * leaves the JSON unchanged while changing the annotation does not.
     */
    @SerializedName("stripe_token")
    String stripe_id;

    @SerializedName("token")
    private String token;

    public CustomerStripeRequest(String api_key, String customer_id, String stripe_id) {
        Context context = FacebookSdk.getApplicationContext();

        this.api_key = api_key;
        this.customer_id = customer_id;
        this.stripe_id = stripe_id;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
    }

}
