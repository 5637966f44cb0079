package com.rallerex.domo.models.responses;

/**
 * One coupon entry. Amount, expiry date and limits stay raw strings; convert them where they are
 * used.
 */
public class CouponResponse {

    @jb.c_2("profile_pic")
    String profile_pic;
    @jb.c_2("validity")
    String validity;
    @jb.c_2("merchant_id")
    String merchant_id;
    @jb.c_2("pickup_first")
    String pickup_first;
    @jb.c_2("preorder")
    String preorder;
    @jb.c_2("merchant_category_ids")
    String merchant_category_ids;
    @jb.c_2("call_available")
    String call_available;
    @jb.c_2("id")
    String id;
    @jb.c_2("claimed_status")
    String claimed_status;
    @jb.c_2("dine_in_available")
    String dine_in_available;
    @jb.c_2("amount")
    String amount;
    @jb.c_2("coupon_code")
    String coupon_code;
    @jb.c_2("coupon_type_id")
    String coupon_type_id;
    @jb.c_2("image_url")
    String image_url;
    @jb.c_2("max_limit")
    String max_limit;
    @jb.c_2("expiry_date")
    String expiry_date;
    @jb.c_2("coupon_type")
    String coupon_type;
    @jb.c_2("prep_time")
    String prep_time;
    @jb.c_2("description")
    String description;
    @jb.c_2("name")
    String name;
    @jb.c_2("store_name")
    String store_name;

    public CouponResponse (){
    }

    /**
     * Only the fields with getters below can be read from outside. Validity, claimed_status,
     * max_limit, coupon_type, the merchant flags and the names are parsed but have no accessor.
     */
    public String getProfilePic() {
        return profile_pic;
    }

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
