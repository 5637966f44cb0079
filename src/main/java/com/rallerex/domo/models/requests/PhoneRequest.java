/*
 * Sends a phone number with the api key and the device token read from default shared preferences.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class PhoneRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("phone_num")
    String phone_num;

    @SerializedName("token")
    String token;

    public PhoneRequest(String api_key, String phone_num, String customer_id) {
        // The application context comes from the Facebook SDK, which must be initialized first.
        Context context = FacebookSdk.getApplicationContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        this.api_key = api_key;
        this.phone_num = phone_num;
        // Empty string when the preference is unset, so token is never null.
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
    }
}
