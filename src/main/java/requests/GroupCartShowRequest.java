/*
 * Gson request body for a group order's cart. Callers supply only the order and group ids. The
 * constructor fills in the api_key_test string, the token saved in default SharedPreferences under
 * the key named by the firebase_token resource ("" when absent), and the locally stored user's id.
 */
package requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.db.DatabaseHelper;
import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for the cart of a group's order.
 */
public class GroupCartShowRequest {

    @SerializedName("api_key")
    private String api_key;

    @SerializedName("token")
    private String token;

    @SerializedName("user_id")
    private String user_id;

    @SerializedName("order_id")
    private String order_id;

    @SerializedName("group_id")
    private String group_id;

    public GroupCartShowRequest(Context context, String order_id, String group_id) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        this.api_key = context.getString(R.string.api_key_test);
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
        this.user_id = DatabaseHelper.getInstance(context).getUser().getUserId();
        this.order_id = order_id;
        this.group_id = group_id;
    }
}
