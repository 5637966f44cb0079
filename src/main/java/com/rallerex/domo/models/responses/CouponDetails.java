/*
 * Describes one coupon and the merchant offering it, parsed by Gson with every value stored as a
 * string, numeric-looking ones included. Getters hand those strings back unchanged, so callers
 * must convert the amount, dates and flags themselves.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Coupon Details
 */

public class CouponDetails {

    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    @SerializedName("description")
    String description;

    @SerializedName("profile_pic")
    String profilePic;

    @SerializedName("image_url")
    String imageUrl;

    @SerializedName("store_name")
    String storeName;

    @SerializedName("merchant_id")
    String merchantId;

    @SerializedName("coupon_type")
    String couponType;

    @SerializedName("coupon_type_id")
    String couponTypeId;

    @SerializedName("coupon_code")
    String couponCode;

    /**
     * Kept as a string, so callers that need arithmetic must parse it; an absent key gives null.
     */
    @SerializedName("amount")
    String amount;

    /**
     * Raw date text from the response; no date parsing happens in this class.
     */
    @SerializedName("expiry_date")
    String expiryDate;

    @SerializedName("max_limit")
    String maxLimit;

    @SerializedName("validity")
    String validity;

    @SerializedName("claimed_status")
    String claimedStatus;

    /**
     * These service flags are strings here, while BannerItem reads the same keys as Integers, so
     * values from the two classes are not interchangeable without conversion.
     */
    @SerializedName("preorder")
    String preorder;

    @SerializedName("pickup_first")
    String pickupFirst;

    @SerializedName("dine_in_available")
    String dineInAvailable;

    @SerializedName("call_available")
    String callAvailable;

    /**
     * Unlike BannerItem, this key is read as a string rather than an Integer.
     */
    @SerializedName("merchant_category_ids")
    String merchantCategoryIds;

    public String getAmount() {
        return amount;
    }

    public String getCallAvailable() {
        return callAvailable;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponTypeId() {
        return couponTypeId;
    }

    public String getDescription() {
        return description;
    }

    public String getDineInAvailable() {
        return dineInAvailable;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMerchantCategoryIds() {
        return merchantCategoryIds;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getName() {
        return name;
    }

    public String getPickupFirst() {
        return pickupFirst;
    }

    public String getPreorder() {
        return preorder;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getStoreName() {
        return storeName;
    }
}
