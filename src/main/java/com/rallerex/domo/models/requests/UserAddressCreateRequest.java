/*
 * Describes an address for a user for Gson serialization: name, address text, district id and
 * coordinates, plus a token taken from default SharedPreferences when the object is built.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class UserAddressCreateRequest {
    @SerializedName("api_key")
    private String api_key;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("name")
    private String name;
    @SerializedName("address")
    private String address;
    @SerializedName("district_id")
    private String district_id;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("token")
    private String token;

    /**
     * Takes arguments in the same order as StoreCreateRequest, but is keyed by user_id instead of
     * merchant_id and has no new_token. Coordinates are kept as unvalidated strings.
     */
    public UserAddressCreateRequest(String api_key, String user_id, String name, String address, String district_id, String latitude, String longitude) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.name = name;
        this.address = address;
        this.district_id = district_id;
        this.latitude = latitude;
        this.longitude = longitude;
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        // token is "" if the preference key has no stored value.
        token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");
    }
}
