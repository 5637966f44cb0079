package com.rallerex.domo.models.responses;

/**
 * Merchant details. delivery_disabled is an Integer and service_fee is a Double, and both are null
 * when their key is absent, so unboxing them without a check throws. The other flags are strings.
 */
public class MerchantDetailsResponse {
    @jb.c_2("address")
    String address;
    @jb.c_2("close_time")
    String close_time;
    @jb.c_2("day")
    String day;
    @jb.c_2("delivery_available")
    String delivery_available;
    @jb.c_2("delivery_disabled")
    Integer delivery_disabled;
    @jb.c_2("description")
    String description;
    @jb.c_2("next_day")
    String next_day;
    @jb.c_2("open_time")
    String open_time;
    @jb.c_2("phone_num")
    String phone_num;
    @jb.c_2("preorder")
    String preorder;
    @jb.c_2("prep_time")
    String prep_time;
    @jb.c_2("profile_pic")
    String profile_pic;
    @jb.c_2("remark_column")
    String remark_column;
    @jb.c_2("self_pickup_available")
    String self_pickup_available;
    /**
     * A boxed Double, so a reply without service_fee yields null here, not 0.0.
     */
    @jb.c_2("service_fee")
    Double service_fee;
    @jb.c_2("store_name")
    String store_name;
    /**
     * The bank fields, min_order, id, email, call_available and dine_in_available are parsed but
     * have no getter in this class.
     */
    @jb.c_2("bank_account_name")
    String bank_account_name;
    @jb.c_2("bank_account_num")
    String bank_account_num;
    @jb.c_2("bank_name")
    String bank_name;
    @jb.c_2("store_open")
    String store_open;
    @jb.c_2("min_order")
    String min_order;
    @jb.c_2("id")
    String id;
    @jb.c_2("email")
    String email;
    @jb.c_2("call_available")
    String call_available;
    @jb.c_2("dine_in_available")
    String dine_in_available;

    public MerchantDetailsResponse (){

    }

    public String getAddress() {
        return address;
    }

    public String getCloseTime() {
        return close_time;
    }

    public String getDay() {
        return day;
    }

    public String getDeliveryAvailable() {
        return delivery_available;
    }

    /**
     * This may return null; check it before comparing to an int.
     */
    public Integer getDeliveryDisabled() {
        return delivery_disabled;
    }

    public String getDescription() {
        return description;
    }

    public String getNextDay() {
        return next_day;
    }

    public String getOpenTime() {
        return open_time;
    }

    public String getPhoneNum() {
        return phone_num;
    }

    public String getPreorder () {
        return preorder;
    }

    public String getPrepTime() {
        return prep_time;
    }

    public String getProfilePic() {
        return profile_pic;
    }

    public String getRemarkColumn() {
        return remark_column;
    }

    public String getSelfPickupAvailable() {return self_pickup_available;}

    /**
     * This may return null; check it before doing arithmetic.
     */
    public Double getServiceFee() {
        return service_fee;
    }

    public String getStoreName() {
        return store_name;
    }

    public String getStoreOpen(){
        return store_open;
    }
}
