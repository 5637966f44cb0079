/*
 * Holds the fields of an address save as strings, each written by Gson under the JSON key in its
 * @SerializedName. The constructor copies its nine arguments, then reads two more values, token
 * and new_token, from the app's default SharedPreferences. Both are fixed at the moment the object
 * is built.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class AddressSaveRequest {
    @SerializedName("api_key")
    private String api_key;
    @SerializedName("merchant_id")
    private String merchant_id;
    @SerializedName("name")
    private String name;
    @SerializedName("address")
    private String address;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("address_id")
    private String address_id;
    @SerializedName("default_address")
    private String default_address;
    @SerializedName("district_id")
    private String district_id;
    @SerializedName("token")
    private String token;
    @SerializedName("new_token")
    private String new_token;

    /**
     * Callers must pass address_id, default_address and district_id before latitude and longitude,
     * unlike the field order. Every parameter is a String, so a swapped argument still compiles.
     */
    public AddressSaveRequest(String api_key, String merchant_id, String name,
                              String address, String address_id, String default_address,
                              String district_id, String latitude, String longitude) {
        this.api_key = api_key;
        this.merchant_id = merchant_id;
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address_id = address_id;
        this.default_address = default_address;
        this.district_id = district_id;
        // Preferences are reached through the Facebook SDK's application context rather than a
        // passed-in Context, so that context must be available when this runs.
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // getString falls back to the empty string when the key is absent, so token and new_token
        // are empty rather than null in that case.
        token = prefs.getString(context.getString(R.string.firebase_token), "");
        new_token = prefs.getString(context.getString(R.string.pushy_token), "");
    }
}
