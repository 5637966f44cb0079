/*
 * Same fields and sources as UserIdTokenRequest: the token from default shared preferences, the
 * api key from resources and the user id from the local database, all read when the object is
 * built.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.db.DatabaseHelper;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class UserTokenRequest2 {

    @SerializedName("token")
    private String token;

    @SerializedName("api_key")
    private String api_key;

    @SerializedName("user_id")
    private String user_id;

    public UserTokenRequest2(Context context) {
        DatabaseHelper dbh = DatabaseHelper.getInstance(context);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        this.token = pref.getString(context.getString(R.string.firebase_token), "");
        this.api_key = context.getString(R.string.api_key);
        // Throws if no user is stored locally, since getUserId() is called on the result of
        // getUser().
        this.user_id = dbh.getUser().getUserId();
    }

}
