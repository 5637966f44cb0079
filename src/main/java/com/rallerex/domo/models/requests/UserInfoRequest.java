/*
 * Gson request body built entirely from app state: the token from default shared preferences, the
 * API key from a string resource, and the user id from the user record held by DatabaseHelper.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.db.DatabaseHelper;
import com.rallerex.domo.R;
import com.google.gson.annotations.SerializedName;

public class UserInfoRequest {

    @SerializedName("token")
    private String token;

    @SerializedName("api_key")
    private String api_key;

    @SerializedName("user_id")
    private String user_id;

    public UserInfoRequest(Context context) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        this.token = sharedPreferences.getString(context.getString(R.string.firebase_token), "");
        this.api_key = context.getString(R.string.api_key);
        // The id is read once, at construction, from whatever getUser() returns, and is not
        // refreshed later.
        this.user_id = databaseHelper.getUser().getUserId();
    }
}
