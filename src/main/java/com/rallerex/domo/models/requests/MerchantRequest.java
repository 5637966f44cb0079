/*
 * Gson request body built from an Android Context: the API key comes from the app's api_key string
 * resource, and only the merchant id is caller-supplied.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.preference.PreferenceManager;

import app.db.DatabaseHelper;
import com.rallerex.domo.R;
import com.google.gson.annotations.SerializedName;

public class MerchantRequest {

    @SerializedName("api_key")
    private String api_key;

    @SerializedName("merchant_id")
    private String merchant_id;

    public MerchantRequest(Context context, String merchant_id) {
        DatabaseHelper.getInstance(context);
        PreferenceManager.getDefaultSharedPreferences(context);

        this.api_key = context.getString(R.string.api_key);
        this.merchant_id = merchant_id;
    }
}
