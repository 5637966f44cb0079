/*
 * Identifies a user-merchant pair and attaches two device tokens, token and new_token, each read
 * from its own default shared-preferences key.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class MerchantUserRequest {
    @SerializedName("api_key")
    String api_key;

    @SerializedName("user_id")
    String user_id;

    @SerializedName("merchant_id")
    String merchant_id;

    @SerializedName("token")
    String token;

    @SerializedName("new_token")
    String new_token;

    public MerchantUserRequest(String api_key, String user_id, String merchant_id) {
        Context context = FacebookSdk.getApplicationContext();
        this.api_key = api_key;
        this.user_id = user_id;
        this.merchant_id = merchant_id;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
        // Looked up under a different key from token, so either can be empty on its own; for
        // example, token is set and new_token is "" if only the first was ever stored.
        this.new_token = pref.getString(context.getString(R.string.pushy_token), "");
    }
}
