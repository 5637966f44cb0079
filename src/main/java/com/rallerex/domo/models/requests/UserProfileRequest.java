/*
 * Carries a user's first and last name for Gson serialization, together with the API key, user id
 * and a token read from default SharedPreferences.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class UserProfileRequest {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("user_id")
    String user_id;
    @SerializedName("first_name")
    String first_name;
    @SerializedName("last_name")
    String last_name;
    @SerializedName("token")
    String token;

    public UserProfileRequest(String api_key, String user_id,
                              String first_name, String last_name){
        this.api_key = api_key;
        this.user_id = user_id;
        this.first_name = first_name;
        this.last_name = last_name;
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        // The token is captured once at construction and defaults to "" when the key is unset.
        // Names are stored as given, including empty or null values.
        token = PreferenceManager.getDefaultSharedPreferences(context).
                getString(context.getString(R.string.firebase_token),"");
    }
}
