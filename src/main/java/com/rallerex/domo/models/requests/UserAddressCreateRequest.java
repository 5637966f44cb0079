package com.rallerex.domo.models.requests;

import android.content.Context;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

/**
 * Unlike AddressSaveRequest, this sends only token, with no new_token.
 */
public class UserAddressCreateRequest {
    @jb.c_2("api_key")
    private String api_key;
    @jb.c_2("user_id")
    private String user_id;
    @jb.c_2("name")
    private String name;
    @jb.c_2("address")
    private String address;
    @jb.c_2("district_id")
    private String district_id;
    @jb.c_2("latitude")
    private String latitude;
    @jb.c_2("longitude")
    private String longitude;
    @jb.c_2("token")
    private String token;

    /**
     * latitude and longitude are Strings, passed latitude first.
     */
    public UserAddressCreateRequest(String api_key, String user_id, String name, String address, String district_id, String latitude, String longitude) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.name = name;
        this.address = address;
        this.district_id = district_id;
        this.latitude = latitude;
        this.longitude = longitude;
        Context context = com.facebook.o_2.e();
        // "" when the firebase_token preference is missing.
        token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");
    }
}
