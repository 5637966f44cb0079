/*
 * Gson model of a merchant's full settings record: registration and bank data, category links,
 * fees, service flags and a per-day opening schedule. Every field is a String, so times, flags,
 * fees and percentages reach the caller as raw text. Only seven fields have getters:
 * call_available, dine_in_available, merchant_categories_ids, pickup_first, preorder, profile_pic
 * and user_id. The rest are filled by Gson but cannot be read from outside.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

public class MerchantInfoResponse {

    @SerializedName("id")
    private String id;
    @SerializedName("company_reg_num")
    private String company_reg_num;
    @SerializedName("domo_percentage")
    private String domo_percentage;
    @SerializedName("address")
    private String address;
    @SerializedName("bank_account_name")
    private String bank_account_name;
    @SerializedName("bank_account_num")
    private String bank_account_num;
    @SerializedName("bank_id")
    private String bank_id;
    /**
     * close_time and open_time sit beside the per-weekday variants; this class does not choose
     * between them and only holds whichever keys the reply contains.
     */
    @SerializedName("close_time")
    private String close_time;
    @SerializedName("description")
    private String description;
    @SerializedName("store_open")
    private String store_open;
    @SerializedName("min_order")
    private String min_order;
    @SerializedName("vendor_category_id")
    private String vendor_category_id;
    @SerializedName("profile_pic")
    private String profile_pic;
    @SerializedName("store_name")
    private String store_name;
    @SerializedName("url_name")
    private String url_name;
    @SerializedName("open_time")
    private String open_time;
    @SerializedName("default_address_id")
    private String default_address_id;
    @SerializedName("dine_in_available")
    private String dine_in_available;
    /**
     * A second vendor category id, held in its own field next to vendor_category_id rather than in
     * a list.
     */
    @SerializedName("vendor_category_id_2")
    private String vendor_category_id_2;
    @SerializedName("domo_fee")
    private String domo_fee;
    /**
     * The JSON key here is merchant_categories_ids, which differs from merchant_category_ids in
     * CouponResponse, so each class maps only its own spelling.
     */
    @SerializedName("merchant_categories_ids")
    private String merchant_categories_ids;
    @SerializedName("prep_time")
    private String prep_time;
    @SerializedName("secondary_emails")
    private String secondary_emails;
    @SerializedName("call_available")
    private String call_available;
    /**
     * The weekly schedule uses one store_open, open_time and close_time key per weekday suffix,
     * sun through sat, giving seven triples on top of the unsuffixed ones.
     */
    @SerializedName("store_open_sun")
    private String store_open_sun;
    @SerializedName("close_time_sun")
    private String close_time_sun;
    @SerializedName("open_time_sun")
    private String open_time_sun;
    @SerializedName("store_open_mon")
    private String store_open_mon;
    @SerializedName("store_open_tue")
    private String store_open_tue;
    @SerializedName("store_open_wed")
    private String store_open_wed;
    @SerializedName("store_open_thu")
    private String store_open_thu;
    @SerializedName("store_open_fri")
    private String store_open_fri;
    @SerializedName("store_open_sat")
    private String store_open_sat;
    @SerializedName("open_time_mon")
    private String open_time_mon;
    @SerializedName("open_time_tue")
    private String open_time_tue;
    @SerializedName("open_time_wed")
    private String open_time_wed;
    @SerializedName("open_time_thu")
    private String open_time_thu;
    @SerializedName("open_time_fri")
    private String open_time_fri;
    @SerializedName("open_time_sat")
    private String open_time_sat;
    @SerializedName("close_time_mon")
    private String close_time_mon;
    @SerializedName("close_time_tue")
    private String close_time_tue;
    @SerializedName("close_time_wed")
    private String close_time_wed;
    @SerializedName("close_time_thu")
    private String close_time_thu;
    @SerializedName("close_time_fri")
    private String close_time_fri;
    @SerializedName("close_time_sat")
    private String close_time_sat;
    @SerializedName("self_pickup_available")
    private String self_pickup_available;
    @SerializedName("preorder")
    private String preorder;
    /**
     * min_preorder_time and max_preorder_time both arrive as text, and any range check between
     * them is left to the caller.
     */
    @SerializedName("min_preorder_time")
    private String min_preorder_time;

    @SerializedName("max_preorder_time")
    private String max_preorder_time;
    @SerializedName("pickup_first")
    private String pickup_first;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("extended_open")
    private String extended_open;


    public MerchantInfoResponse() {
    }

    /**
     * Each getter returns its raw field, which is null if Gson found no matching key.
     */
    public String getCallAvailable() { return call_available; }
    public String getDineInAvailable() { return dine_in_available; }
    public String getMerchantCategoriesIds() { return merchant_categories_ids; }
    public String getPickupFirst() { return pickup_first; }
    public String getPreorder() { return preorder; }
    public String getProfilePic() { return profile_pic; }
    /**
     * user_id is separate from id: the record carries both keys, and only user_id is exposed.
     */
    public String getUserId() { return user_id; }
}
