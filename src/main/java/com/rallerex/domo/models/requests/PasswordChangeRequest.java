package com.rallerex.domo.models.requests;

import android.content.Context;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import json.JsonField;

/**
 * Request body that changes a user's password. The new password and its confirmation are both
 * sent, and the comparison is left to the receiver.
 */
public class PasswordChangeRequest {

    @JsonField("api_key")
    String api_key;

    @JsonField("user_id")
    String user_id;

    @JsonField("current_password")
    String current_password;

    @JsonField("new_password")
    String new_password;

    @JsonField("new_password_confirm")
    String new_password_confirm;

    @JsonField("token")
    String token;

    /**
     * The constructor does not compare new_password with new_password_confirm.
     */
    public PasswordChangeRequest(String api_key, String user_id, String current_password, String new_password, String new_password_confirm) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.current_password = current_password;
        this.new_password = new_password;
        this.new_password_confirm = new_password_confirm;

        // Requires an initialized FacebookSdk. The token defaults to an empty string when unset.
        Context context = FacebookSdk.getApplicationContext();
        this.token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");
    }
}
