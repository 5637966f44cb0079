/*
 * Gson model of a coupon listing that combines the coupon's own fields with merchant data such as
 * store_name, merchant_id and availability flags. Every field is a String, so amounts, limits and
 * dates need parsing by the caller. Getters exist for profile_pic, amount, coupon_code,
 * coupon_type_id, description, expiry_date, id and image_url; the other thirteen fields are parsed
 * but not exposed.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

public class CouponResponse {

    @SerializedName("profile_pic")
    String profile_pic;
    @SerializedName("validity")
    String validity;
    @SerializedName("merchant_id")
    String merchant_id;
    @SerializedName("pickup_first")
    String pickup_first;
    @SerializedName("preorder")
    String preorder;
    /**
     * merchant_category_ids arrives as one string rather than as an array.
     */
    @SerializedName("merchant_category_ids")
    String merchant_category_ids;
    @SerializedName("call_available")
    String call_available;
    @SerializedName("id")
    String id;
    @SerializedName("claimed_status")
    String claimed_status;
    @SerializedName("dine_in_available")
    String dine_in_available;
    @SerializedName("amount")
    String amount;
    @SerializedName("coupon_code")
    String coupon_code;
    @SerializedName("coupon_type_id")
    String coupon_type_id;
    @SerializedName("image_url")
    String image_url;
    @SerializedName("max_limit")
    String max_limit;
    @SerializedName("expiry_date")
    String expiry_date;
    @SerializedName("coupon_type")
    String coupon_type;
    @SerializedName("prep_time")
    String prep_time;
    @SerializedName("description")
    String description;
    @SerializedName("name")
    String name;
    @SerializedName("store_name")
    String store_name;

    public CouponResponse (){
    }

    public String getProfilePic() {
        return profile_pic;
    }

    /**
     * amount is returned unparsed: a JSON number 5 reaches this String field as "5" through Gson's
     * string adapter, and 5.0 as "5.0".
     */
    public String getAmount() {
        return amount;
    }

    public String getCouponCode() {
        return coupon_code;
    }

    public String getCouponTypeId() {
        return coupon_type_id;
    }

    public String getDescription() {
        return description;
    }

    public String getExpiryDate() {
        return expiry_date;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return image_url;
    }
}
