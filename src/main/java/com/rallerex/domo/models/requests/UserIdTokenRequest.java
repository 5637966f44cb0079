/*
 * Builds a user-scoped body entirely from local state: the device token from default shared
 * preferences, the api key from a string resource and the user id from the locally stored user.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.db.DatabaseHelper;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class UserIdTokenRequest {

    @SerializedName("token")
    private String token;

    @SerializedName("api_key")
    private String api_key;

    @SerializedName("user_id")
    private String user_id;

    public UserIdTokenRequest(Context context) {
        DatabaseHelper dbh = DatabaseHelper.getInstance(context);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        this.token = pref.getString(context.getString(R.string.firebase_token), "");
        this.api_key = context.getString(R.string.api_key);
        // Requires a user in the local database; a null from getUser() makes construction throw.
        this.user_id = dbh.getUser().getUserId();
    }
}
