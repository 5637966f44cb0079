/*
 * Gson request body holding a caller-given API key plus a token looked up from default shared
 * preferences when the object is built.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.google.gson.annotations.SerializedName;

public class ApiKeyTokenRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("token")
    String token;

    public ApiKeyTokenRequest(String api_key) {
        this.api_key = api_key;

        // Needs the Facebook SDK set up first, since its application context backs the preference
        // lookup.
        Context context = FacebookSdk.getApplicationContext();
        this.token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");
    }
}
