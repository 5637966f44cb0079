package requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

/**
 * Creates a group owned by the given user.
 */
public class GroupCreateRequest {

    @SerializedName("api_key")
    private String api_key;

    @SerializedName("token")
    private String token;

    @SerializedName("user_id")
    private String user_id;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    public GroupCreateRequest(Context context, String name, String description, String user_id) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        this.api_key = context.getString(R.string.api_key_test);
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
        this.name = name;
        this.description = description;
        this.user_id = user_id;
    }
}
