/*
 * Sends a type id for the locally stored user, with the api key from resources and the device
 * token from default shared preferences; only type_id comes from the caller.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.db.DatabaseHelper;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class UserTypeRequest {

    @SerializedName("api_key")
    private String api_key;

    @SerializedName("user_id")
    private String user_id;

    @SerializedName("token")
    private String token;

    @SerializedName("type_id")
    private String type_id;

    public UserTypeRequest(Context context, String type_id) {
        DatabaseHelper dbh = DatabaseHelper.getInstance(context);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        this.api_key = context.getString(R.string.api_key);
        // getUser() must return a user, otherwise construction throws before token and type_id are
        // set.
        this.user_id = dbh.getUser().getUserId();
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
        // The type_id argument is sent as given.
        this.type_id = type_id;

        System.out.println(user_id);
        System.out.println(type_id);
    }
}
