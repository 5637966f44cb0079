/*
 * Reports a post by a user for Gson serialization: the post id, a reason category id and free-text
 * remarks, plus a token read from default SharedPreferences.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class PostReportRequest {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("user_id")
    String user_id;
    @SerializedName("post_id")
    String post_id;
    @SerializedName("offensive_reason_category_id")
    String offensive_reason_category_id;
    @SerializedName("remarks")
    String remarks;
    @SerializedName("token")
    String token;

    /**
     * All values are kept as the strings given, and the reason category id is not checked here. If
     * remarks is null, Gson's default settings leave that field out of the JSON.
     */
    public PostReportRequest(String api_key, String user_id, String post_id, String offensive_reason_category_id, String remarks) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.post_id = post_id;
        this.offensive_reason_category_id = offensive_reason_category_id;
        this.remarks = remarks;
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");
    }
}
