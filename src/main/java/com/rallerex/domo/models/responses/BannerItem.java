/*
 * Describes one banner entry from a JSON response. Gson fills each field from the key named in its
 * annotation, and getters return the action, the linked merchant, the images and the service flags
 * unchanged.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Banner Item
 */

public class BannerItem {

    /**
     * The JSON key is "id" but the field is named postId; the field can be renamed without
     * affecting parsing as long as the annotation stays.
     */
    @SerializedName("id")
    Integer postId;

    @SerializedName("action_id")
    Integer actionId;

    @SerializedName("merchant_name")
    String merchantName;

    @SerializedName("is_attributed")
    String isAttributed;

    @SerializedName("profile_pic")
    String profilePic;

    /**
     * The key is plural, yet Gson reads it into a single Integer, so the response must hold one
     * number here for the object to parse.
     */
    @SerializedName("merchant_category_ids")
    Integer merchantCategoryId;

    @SerializedName("merchant_category")
    String merchantCategory;

    @SerializedName("merchant_id")
    Integer merchantId;

    @SerializedName("vendor_category_id")
    Integer vendorCategoryId;

    @SerializedName("vendor_category")
    String vendorCategory;

    @SerializedName("banner_name")
    String bannerName;

    @SerializedName("action_url")
    String actionUrl;

    @SerializedName("image_url")
    String imageUrl;

    /**
     * These Integer values stay null when their keys are absent, so callers must check before
     * unboxing them.
     */
    @SerializedName("prep_time")
    Integer prepTime;

    @SerializedName("pickup_first")
    Integer pickupFirst;

    @SerializedName("preorder")
    Integer preorder;

    @SerializedName("dine_in_available")
    Integer dineInAvailable;

    @SerializedName("call_available")
    Integer callAvailable;

    public Integer getActionId() {
        return actionId;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public Integer getCallAvailable() {
        return callAvailable;
    }

    public Integer getDineInAvailable() {
        return dineInAvailable;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getMerchantCategoryId() {
        return merchantCategoryId;
    }

    public Integer getMerchantId() {
        return merchantId;
    }

    public Integer getPickupFirst() {
        return pickupFirst;
    }

    public String getProfilePic() {
        return profilePic;
    }
}
