/*
 * Sends a latitude/longitude pair as strings with the api key and the device token from default
 * shared preferences.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class LocationRequest2 {
    @SerializedName("api_key")
    String api_key;

    @SerializedName("lat")
    String lat;

    /**
     * Serialized under the key long; the field itself cannot be named long, which is a Java
     * keyword.
     */
    @SerializedName("long")
    String lng;

    @SerializedName("token")
    String token;

    public LocationRequest2(String api_key, String lat, String lng) {
        Context context = FacebookSdk.getApplicationContext();
        this.api_key = api_key;
        this.lat = lat;
        this.lng = lng;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
    }
}
