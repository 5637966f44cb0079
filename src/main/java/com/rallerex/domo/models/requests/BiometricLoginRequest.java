/*
 * Builds a Gson-serializable body of api_key, biometric_hash and a token read from default
 * SharedPreferences under the R.string.firebase_token key.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class BiometricLoginRequest {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("token")
    String token;
    @SerializedName("biometric_hash")
    String biometric_hash;

    /**
     * token is read here at construction, so a value stored in preferences afterwards is not
     * picked up; it is the empty string when the key is unset.
     */
    public BiometricLoginRequest(String api_key, String customer_id, String biometric_hash) {
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.api_key = api_key;
        this.token = prefs.getString(context.getString(R.string.firebase_token), "");
        this.biometric_hash = biometric_hash;
    }

}
