/*
 * Holds api_key and customer_id from the caller and a token read once from the default
 * SharedPreferences under R.string.firebase_token.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class CustomerRequest {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("customer_id")
    String customer_id;
    @SerializedName("token")
    String token;

    public CustomerRequest(String api_key, String customer_id) {
        this.api_key = api_key;
        this.customer_id = customer_id;
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        // The empty-string default means an unset preference gives token "" rather than null.
        token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");
    }
}
