/*
 * Gson request body sending a search string under an API key, along with a token read from default
 * shared preferences when the object is built.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.google.gson.annotations.SerializedName;

public class SearchRequest {

    @SerializedName("api_key")
    String api_key;

    /**
     * The search text is sent unchanged; an empty string or null is not rejected here.
     */
    @SerializedName("search")
    String search;

    @SerializedName("token")
    String token;

    public SearchRequest(String api_key, String search) {
        this.api_key = api_key;
        this.search = search;

        Context context = FacebookSdk.getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.token = sharedPreferences.getString(context.getString(R.string.firebase_token), "");

    }
}
