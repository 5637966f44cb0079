/*
 * Gson request body naming a group and a phone number exactly as the caller gives them. The
 * constructor fills in the api_key_test string, the stored token ("" when none is saved) and the
 * local user's id, so the sender is always the user kept in the database.
 */
package requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.db.DatabaseHelper;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

/**
 * Adds the user with the given phone number to a group.
 */
public class GroupUserAddRequest {

    @SerializedName("api_key")
    private String api_key;

    @SerializedName("token")
    private String token;

    @SerializedName("user_id")
    private String user_id;

    @SerializedName("group_id")
    private String group_id;

    @SerializedName("phone_num")
    private String phone_num;

    public GroupUserAddRequest(Context context, String group_id, String phone_num) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        this.api_key = context.getString(R.string.api_key_test);
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
        this.user_id = DatabaseHelper.getInstance(context).getUser().getUserId();
        this.group_id = group_id;
        this.phone_num = phone_num;
    }
}
