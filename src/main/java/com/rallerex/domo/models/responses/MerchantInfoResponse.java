package com.rallerex.domo.models.responses;

/**
 * Full merchant profile. There are per-day open and close times for each weekday plus a general
 * pair. Every value is kept as a raw string, including the fees, percentages, min_order and
 * preorder times. Only seven fields have getters below; the rest, such as the bank data, the
 * schedule and the fees, are parsed but cannot be read from outside this class. To expose more,
 * add getters here.
 */
public class MerchantInfoResponse {

    @jb.c_2("id")
    private String id;
    @jb.c_2("company_reg_num")
    private String company_reg_num;
    @jb.c_2("domo_percentage")
    private String domo_percentage;
    @jb.c_2("address")
    private String address;
    @jb.c_2("bank_account_name")
    private String bank_account_name;
    @jb.c_2("bank_account_num")
    private String bank_account_num;
    @jb.c_2("bank_id")
    private String bank_id;
    @jb.c_2("close_time")
    private String close_time;
    @jb.c_2("description")
    private String description;
    @jb.c_2("store_open")
    private String store_open;
    @jb.c_2("min_order")
    private String min_order;
    @jb.c_2("vendor_category_id")
    private String vendor_category_id;
    @jb.c_2("profile_pic")
    private String profile_pic;
    @jb.c_2("store_name")
    private String store_name;
    @jb.c_2("url_name")
    private String url_name;
    @jb.c_2("open_time")
    private String open_time;
    @jb.c_2("default_address_id")
    private String default_address_id;
    @jb.c_2("dine_in_available")
    private String dine_in_available;
    @jb.c_2("vendor_category_id_2")
    private String vendor_category_id_2;
    @jb.c_2("domo_fee")
    private String domo_fee;
    @jb.c_2("merchant_categories_ids")
    private String merchant_categories_ids;
    @jb.c_2("prep_time")
    private String prep_time;
    @jb.c_2("secondary_emails")
    private String secondary_emails;
    @jb.c_2("call_available")
    private String call_available;
    @jb.c_2("store_open_sun")
    private String store_open_sun;
    @jb.c_2("close_time_sun")
    private String close_time_sun;
    @jb.c_2("open_time_sun")
    private String open_time_sun;
    @jb.c_2("store_open_mon")
    private String store_open_mon;
    @jb.c_2("store_open_tue")
    private String store_open_tue;
    @jb.c_2("store_open_wed")
    private String store_open_wed;
    @jb.c_2("store_open_thu")
    private String store_open_thu;
    @jb.c_2("store_open_fri")
    private String store_open_fri;
    @jb.c_2("store_open_sat")
    private String store_open_sat;
    @jb.c_2("open_time_mon")
    private String open_time_mon;
    @jb.c_2("open_time_tue")
    private String open_time_tue;
    @jb.c_2("open_time_wed")
    private String open_time_wed;
    @jb.c_2("open_time_thu")
    private String open_time_thu;
    @jb.c_2("open_time_fri")
    private String open_time_fri;
    @jb.c_2("open_time_sat")
    private String open_time_sat;
    @jb.c_2("close_time_mon")
    private String close_time_mon;
    @jb.c_2("close_time_tue")
    private String close_time_tue;
    @jb.c_2("close_time_wed")
    private String close_time_wed;
    @jb.c_2("close_time_thu")
    private String close_time_thu;
    @jb.c_2("close_time_fri")
    private String close_time_fri;
    @jb.c_2("close_time_sat")
    private String close_time_sat;
    @jb.c_2("self_pickup_available")
    private String self_pickup_available;
    @jb.c_2("preorder")
    private String preorder;
    @jb.c_2("min_preorder_time")
    private String min_preorder_time;

    @jb.c_2("max_preorder_time")
    private String max_preorder_time;
    @jb.c_2("pickup_first")
    private String pickup_first;
    @jb.c_2("user_id")
    private String user_id;
    @jb.c_2("extended_open")
    private String extended_open;


    public MerchantInfoResponse() {
    }

    /**
     * These return the raw strings as received, or null when the key is missing from the reply.
     */
    public String getCallAvailable() { return call_available; }
    public String getDineInAvailable() { return dine_in_available; }
    public String getMerchantCategoriesIds() { return merchant_categories_ids; }
    public String getPickupFirst() { return pickup_first; }
    public String getPreorder() { return preorder; }
    public String getProfilePic() { return profile_pic; }
    public String getUserId() { return user_id; }
}
