/*
 * Refers to one post of one merchant and attaches two device tokens, token and new_token, read
 * from separate default shared-preferences keys.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class PostRequest {
    @SerializedName("api_key")
    String api_key;

    @SerializedName("merchant_id")
    String merchant_id;

    @SerializedName("post_id")
    String post_id;

    @SerializedName("token")
    String token;

    @SerializedName("new_token")
    String new_token;

    public PostRequest(String api_key, String merchant_id, String post_id) {
        Context context = FacebookSdk.getApplicationContext();
        this.api_key = api_key;
        this.merchant_id = merchant_id;
        this.post_id = post_id;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
        // Both reads default to an empty string. The values are captured at construction, so a
        // request built before a token is stored sends "" for it.
        this.new_token = pref.getString(context.getString(R.string.pushy_token), "");
    }
}
