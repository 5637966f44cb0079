/*
 * Gson request body for a password change: API key, user id, current password, new password and
 * its confirmation are stored as passed, and a token is read from default shared preferences.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.google.gson.annotations.SerializedName;

public class PasswordChangeRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("user_id")
    String user_id;

    @SerializedName("current_password")
    String current_password;

    @SerializedName("new_password")
    String new_password;

    /**
     * The confirmation is sent alongside the new password without being compared to it here, so
     * any match check happens outside this class.
     */
    @SerializedName("new_password_confirm")
    String new_password_confirm;

    @SerializedName("token")
    String token;

    public PasswordChangeRequest(String api_key, String user_id, String current_password, String new_password, String new_password_confirm) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.current_password = current_password;
        this.new_password = new_password;
        this.new_password_confirm = new_password_confirm;

        Context context = FacebookSdk.getApplicationContext();
        this.token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");
    }
}
