package models.group;

import com.google.gson.annotations.SerializedName;

/**
 * One member's share of a group cart: the member's name and the total of their items.
 */
public class GroupCartUser {
    @SerializedName("name")
    private String name;
    @SerializedName("total_price")
    private String total_price;

    public String getName() {
        return name;
    }

    public String getTotalPrice() {
        return total_price;
    }
}
