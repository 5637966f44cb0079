/*
 * Request body for saving an address. The constructor copies nine caller-supplied strings into
 * fields, then fills token from the app's default SharedPreferences. Gson writes each field under
 * its @SerializedName key, so latitude and longitude go out as strings too.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class AddressSaveRequest2 {
    @SerializedName("api_key")
    private String api_key;
    @SerializedName("user_id")
    private String user_id;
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
    @SerializedName("district_id")
    private String district_id;
    @SerializedName("default_address")
    private String default_address;
    @SerializedName("token")
    private String token;

    /**
     * Parameter order differs from field order: address_id and default_address come before
     * district_id, latitude and longitude, so positional arguments must follow this signature.
     */
    public AddressSaveRequest2(String api_key, String user_id, String name, String address,
                               String address_id, String default_address, String district_id, String latitude, String longitude) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address_id = address_id;
        this.default_address = default_address;
        this.district_id = district_id;

        Context context = com.facebook.FacebookSdk.getApplicationContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // token is read once, at construction; if nothing is stored under the firebase_token
        // resource key it becomes an empty string rather than null.
        token = pref.getString(context.getString(R.string.firebase_token), "");
    }

}
