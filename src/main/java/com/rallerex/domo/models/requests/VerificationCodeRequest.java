/*
 * Carries a verification code for the locally stored user, adding the api key from resources and
 * the device token from default shared preferences.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.db.DatabaseHelper;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

public class VerificationCodeRequest {

    @SerializedName("token")
    private String token;

    @SerializedName("api_key")
    private String api_key;

    @SerializedName("user_id")
    private String user_id;

    @SerializedName("code")
    private String code;

    public VerificationCodeRequest(Context context, String code) {

        DatabaseHelper dbh = DatabaseHelper.getInstance(context);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        this.token = pref.getString(context.getString(R.string.firebase_token), "");
        this.api_key = context.getString(R.string.api_key);
        // Needs a stored user; if getUser() returns null this throws and no request is built.
        this.user_id = dbh.getUser().getUserId();
        // The code is kept as the caller's String, so leading zeros such as "0042" survive
        // serialization.
        this.code = code;
    }

}
