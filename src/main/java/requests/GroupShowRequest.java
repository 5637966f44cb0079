/*
 * Gson request body for the group list, carrying the status string the caller passes. The
 * constructor reads the api_key_test string, the token saved in default SharedPreferences under
 * the firebase_token key ("" when missing), and the locally stored user's id.
 */
package requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.db.DatabaseHelper;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

/**
 * Lists the user's groups; the user id is the locally stored one.
 */
public class GroupShowRequest {

    @SerializedName("api_key")
    private String api_key;

    @SerializedName("token")
    private String token;

    @SerializedName("user_id")
    private String user_id;

    @SerializedName("status")
    private String status;

    public GroupShowRequest(Context context, String status) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        this.api_key = context.getString(R.string.api_key_test);
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
        this.user_id = DatabaseHelper.getInstance(context).getUser().getUserId();
        this.status = status;
    }
}
