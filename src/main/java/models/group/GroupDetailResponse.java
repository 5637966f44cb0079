/*
 * Gson model for one group's details: ids, name, description, merchant and store, cut-off values,
 * and the group's members. Every scalar is kept as the raw string from the JSON with no parsing.
 * It implements Serializable so a whole instance can be passed through Java serialization. This
 * works only if GroupMember is serializable too, since the members array is serialized with it.
 */
package models.group;

import java.io.Serializable;
import java.util.Arrays;

import com.google.gson.annotations.SerializedName;

public class GroupDetailResponse implements Serializable {
    @SerializedName("order_id")
    private String order_id;
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("merchant_id")
    private String merchant_id;
    @SerializedName("store_name")
    private String store_name;
    @SerializedName("cut_off_time")
    private String cut_off_time;
    /**
     * Kept as a separate string from cut_off_time; neither is parsed or checked against the other
     * here.
     */
    @SerializedName("cut_off_timer")
    private String cut_off_timer;
    /**
     * The JSON key is "user" (singular), but it fills the users array. Renaming the annotation
     * would stop the members from loading.
     */
    @SerializedName("user")
    private GroupMember[] users;

    public String getCutOffTime() {
        return cut_off_time;
    }

    public String getCutOffTimer() {
        return cut_off_timer;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrderId() {
        return order_id;
    }

    public String getStoreName() {
        return store_name;
    }

    public GroupMember[] getUsers() {
        return users;
    }

    /**
     * Null fields print as 'null'. A null members array prints as null through Arrays.toString.
     */
    @Override
    public String toString() {
        return "GetGroupDetailResponse{" +
                "id='" + id + '\'' +
                ", order_id='" + order_id + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", merchant_id='" + merchant_id + '\'' +
                ", store_name='" + store_name + '\'' +
                ", cut_off_time='" + cut_off_time + '\'' +
                ", cut_off_timer='" + cut_off_timer + '\'' +
                ", user=" + Arrays.toString(users) +
                '}';
    }
}
