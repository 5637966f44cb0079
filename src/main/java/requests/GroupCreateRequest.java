/*
 * Gson request body for creating a group with a name, description, cut-off time and address. The
 * api_key_test string and the token from default SharedPreferences ("" when absent) are looked up
 * here. The user id is passed in by the caller rather than read from the local database.
 */
package requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

import com.google.gson.annotations.SerializedName;

/**
 * Creates a group owned by the given user, with its cutoff time and delivery location.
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

    @SerializedName("cut_off_time")
    private String cut_off_time;

    @SerializedName("address")
    private String address;

    public GroupCreateRequest(Context context, String name, String description, String user_id, String cut_off_time, String address) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        this.api_key = context.getString(R.string.api_key_test);
        this.token = pref.getString(context.getString(R.string.firebase_token), "");
        this.name = name;
        this.description = description;
        // The caller's id is stored as given; nothing here compares it with the stored user.
        this.user_id = user_id;
        this.cut_off_time = cut_off_time;
        this.address = address;
    }
}
