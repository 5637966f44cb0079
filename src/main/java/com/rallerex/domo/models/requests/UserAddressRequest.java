/*
 * Gson request body naming a user and one of their addresses under an API key, plus a token read
 * from default shared preferences.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.google.gson.annotations.SerializedName;

public class UserAddressRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("user_id")
    String user_id;

    @SerializedName("address_id")
    String address_id;

    @SerializedName("token")
    String token;

    public UserAddressRequest(String api_key, String user_id, String address_id) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.address_id = address_id;

        Context context = FacebookSdk.getApplicationContext();
        // The key is the text of the firebase_token resource; with no stored value the token is an
        // empty string.
        this.token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");

    }
}
