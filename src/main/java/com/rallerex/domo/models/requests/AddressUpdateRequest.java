/*
 * Carries an API key, merchant id and address id, serialized by Gson under the shown keys, plus
 * token and new_token read once from the default SharedPreferences when the object is built.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class AddressUpdateRequest {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("merchant_id")
    String merchant_id;
    @SerializedName("address_id")
    String address_id;
    @SerializedName("token")
    String token;
    @SerializedName("new_token")
    String new_token;

    public AddressUpdateRequest(String api_key, String merchant_id, String address_id) {
        this.api_key = api_key;
        this.merchant_id = merchant_id;
        this.address_id = address_id;
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Missing preference keys yield empty strings, so the two token fields are empty rather
        // than null, and later changes to the preferences are not seen by this object.
        token = prefs.getString(context.getString(R.string.firebase_token), "");
        new_token = prefs.getString(context.getString(R.string.pushy_token), "");
    }
}
