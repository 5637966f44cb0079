/*
 * Describes a store to create for Gson serialization: merchant id, name, address, district id and
 * coordinates. The constructor copies its seven arguments, then reads token and new_token from the
 * default SharedPreferences. Both values are fixed at construction.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class StoreCreateRequest {
    @SerializedName("api_key")
    private String api_key;
    @SerializedName("merchant_id")
    private String merchant_id;
    @SerializedName("name")
    private String name;
    @SerializedName("address")
    private String address;
    @SerializedName("district_id")
    private String district_id;
    /**
     * latitude and longitude are strings, so the caller chooses their precision and format;
     * nothing here checks their range.
     */
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("token")
    private String token;
    @SerializedName("new_token")
    private String new_token;

    public StoreCreateRequest(String api_key, String merchant_id, String name, String address,
                              String district_id, String latitude, String longitude) {
        this.api_key = api_key;
        this.merchant_id = merchant_id;
        this.name = name;
        this.address = address;
        this.district_id = district_id;
        this.latitude = latitude;
        this.longitude = longitude;
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Unset preference keys give empty strings, not null, for both token fields.
        token = prefs.getString(context.getString(R.string.firebase_token), "");
        new_token = prefs.getString(context.getString(R.string.pushy_token), "");
    }
}
