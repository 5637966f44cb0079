/*
 * Gson model for one group-order entry in a listing: identifiers, name, description, store, owner,
 * address and cut-off values, all as raw strings. It is Serializable, and every field is a String,
 * so Java serialization works without further requirements. Getters cover only some fields, and
 * the others appear only in toString.
 */
package models.group;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class GroupOrderItem implements Serializable {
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
    @SerializedName("group_owner")
    private String group_owner;
    @SerializedName("address")
    private String address;
    @SerializedName("order_id")
    private String order_id;
    /**
     * Stored as received; no date or time parsing happens in this class.
     */
    @SerializedName("cut_off_time")
    private String cut_off_time;
    @SerializedName("cut_off_timer")
    private String cut_off_timer;

    public String getAddress() {
        return address;
    }

    public String getCutOffTime() {
        return cut_off_time;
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

    public String getStoreName() {
        return store_name;
    }

    /**
     * Each value is single-quoted in the output, so an empty string shows as '' and a missing one
     * as 'null'.
     */
    @Override
    public String toString() {
        return "GetGroupShowResponse{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", merchant_id='" + merchant_id + '\'' +
                ", store_name='" + store_name + '\'' +
                ", group_owner='" + group_owner + '\'' +
                ", address='" + address + '\'' +
                ", order_id='" + order_id + '\'' +
                ", cut_off_time='" + cut_off_time + '\'' +
                ", cut_off_timer='" + cut_off_timer + '\'' +
                '}';
    }
}
