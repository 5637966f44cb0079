/*
 * A store's profile as Gson reads it from JSON: name, address, phone, picture, category ids,
 * opening state, and flags for pickup, dine-in, calls, preorder and next day. min_order is the
 * only number; every flag and id is a String, so any test on them compares text. toString prints
 * every field under the label NewStore.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

public class StoreInfo {

    @SerializedName("merchant_id") String merchant_id;
    @SerializedName("store_name") String store_name;
    @SerializedName("address") String address;
    /**
     * The JSON key phone_num is read into phone, so getPhone returns the phone_num value.
     */
    @SerializedName("phone_num") String phone;
    @SerializedName("profile_pic") String profile_pic;
    /**
     * This stays one String as received, and no splitting into separate ids happens here.
     */
    @SerializedName("merchant_categories_ids") String merchant_categories_ids;
    @SerializedName("store_open") String store_open;
    /**
     * A Double rather than a double, so a missing min_order stays null. Unboxing it for arithmetic
     * would then throw NullPointerException.
     */
    @SerializedName("min_order") Double min_order;
    /**
     * vendor_category and vendor_category_id are read and printed by toString but have no getters.
     */
    @SerializedName("vendor_category") String vendor_category;
    @SerializedName("vendor_category_id") String vendor_category_id;
    @SerializedName("pickup_first") String pickup_first;
    @SerializedName("dine_in_available") String dine_in_available;
    @SerializedName("call_available") String call_available;
    @SerializedName("preorder") String preorder;
    @SerializedName("original_order_id") String original_order_id;
    @SerializedName("next_day") String next_day;



    public StoreInfo() {

    }

    public String getAddress() {
        return address;
    }

    public String getCallAvailable() {
        return call_available;
    }

    public String getDineInAvailable() {
        return dine_in_available;
    }

    public String getMerchantCategoriesIds() {
        return merchant_categories_ids;
    }

    public String getMerchantId() {
        return merchant_id;
    }

    public Double getMinOrder() {
        return min_order;
    }

    public String getNextDay() {
        return next_day;
    }

    public String getOriginalOrderId() {
        return original_order_id;
    }

    public String getPhone() {
        return phone;
    }

    public String getPickupFirst() {
        return pickup_first;
    }

    public String getPreorder() {
        return preorder;
    }

    public String getProfilePic() {
        return profile_pic;
    }

    public String getStoreName() {
        return store_name;
    }

    public String getStoreOpen() {
        return store_open;
    }

    @Override
    public String toString() {
        // min_order is printed without quotes because it is a number, and it prints as null when
        // absent.
        return "NewStore{" +
                "merchant_id='" + merchant_id + '\'' +
                ", store_name='" + store_name + '\'' +
                ", address='" + address + '\'' +
                ", phone='" + phone + '\'' +
                ", profile_pic='" + profile_pic + '\'' +
                ", merchant_categories_ids='" + merchant_categories_ids + '\'' +
                ", store_open='" + store_open + '\'' +
                ", min_order=" + min_order +
                ", vendor_category='" + vendor_category + '\'' +
                ", vendor_category_id='" + vendor_category_id + '\'' +
                ", pickup_first='" + pickup_first + '\'' +
                ", dine_in_available='" + dine_in_available + '\'' +
                ", call_available='" + call_available + '\'' +
                ", preorder='" + preorder + '\'' +
                ", original_order_id='" + original_order_id + '\'' +
                ", next_day='" + next_day + '\'' +
                '}';
    }
}
