package com.rallerex.domo.models.requests;

import android.content.Context;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import json.JsonField;

/**
 * Request body that identifies a user's address, together with the stored firebase token.
 */
public class UserAddressRequest {

    @JsonField("api_key")
    String api_key;

    @JsonField("user_id")
    String user_id;

    @JsonField("address_id")
    String address_id;

    @JsonField("token")
    String token;

    public UserAddressRequest(String api_key, String user_id, String address_id) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.address_id = address_id;

        // Requires an initialized FacebookSdk for its application context.
        Context context = FacebookSdk.getApplicationContext();
        // Stores an empty string when no token has been saved.
        this.token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");

    }
}
