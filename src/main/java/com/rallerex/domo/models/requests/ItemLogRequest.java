/*
 * Gson request body tying a user, a log type and an item under an API key, with a token taken from
 * default shared preferences at construction.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.google.gson.annotations.SerializedName;

public class ItemLogRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("user_id")
    String user_id;

    @SerializedName("log_type_id")
    String log_type_id;

    @SerializedName("item_id")
    String item_id;

    @SerializedName("token")
    String token;

    public ItemLogRequest(String api_key, String user_id, String log_type_id, String item_id) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.log_type_id = log_type_id;
        this.item_id = item_id;

        Context context = FacebookSdk.getApplicationContext();
        // Reads with the firebase_token resource text as key; an unset preference yields an empty
        // string rather than null.
        this.token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");

    }
}
