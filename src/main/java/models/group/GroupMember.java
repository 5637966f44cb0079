/*
 * Serializable group member read by Gson: id, name, phone and avatar come from JSON keys of the
 * same names and are exposed only through getters.
 */
package models.group;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * One member of a group, as listed in GroupDetailResponse.
 */
public class GroupMember implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("phone")
    private String phone;
    @SerializedName("avatar")
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
