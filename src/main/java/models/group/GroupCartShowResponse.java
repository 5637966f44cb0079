/*
 * Gson model for a group cart response, holding the group and order ids, a total price kept as a
 * string, and the per-user cart entries.
 */
package models.group;

import java.util.Arrays;

import com.google.gson.annotations.SerializedName;

public class GroupCartShowResponse {
    @SerializedName("users")
    private GroupCartUser[] users;
    @SerializedName("group_id")
    private String group_id;
    @SerializedName("total_price")
    private String total_price;
    @SerializedName("order_id")
    private String order_id;

    public GroupCartUser[] getUsers() {
        return users;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null users array instead of throwing.
        return "GetGroupCartShowResponse{" +
                "order_id='" + order_id + '\'' +
                ", group_id='" + group_id + '\'' +
                ", total_price='" + total_price + '\'' +
                ", users=" + Arrays.toString(users) +
                '}';
    }
}
