/*
 * Gson model of a merchant's public details: store identity, opening times, service flags and
 * fees. Most values are strings, but delivery_disabled, note_required and preorder_period are
 * Integer and service_fee is Double, so those stay null rather than zero when their key is
 * missing. Getters cover the display and ordering fields; the three bank fields, min_order, id,
 * email, call_available and dine_in_available are parsed but have no getter.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

public class MerchantDetailsResponse {
    @SerializedName("address")
    String address;
    @SerializedName("close_time")
    String close_time;
    @SerializedName("day")
    String day;
    @SerializedName("delivery_available")
    String delivery_available;
    /**
     * Boxed so that absence can be told apart from 0; unboxing a null result, e.g. in an int
     * comparison, throws NullPointerException.
     */
    @SerializedName("delivery_disabled")
    Integer delivery_disabled;
    @SerializedName("description")
    String description;
    @SerializedName("next_day")
    String next_day;
    @SerializedName("open_time")
    String open_time;
    @SerializedName("phone_num")
    String phone_num;
    @SerializedName("preorder")
    String preorder;
    @SerializedName("prep_time")
    String prep_time;
    @SerializedName("profile_pic")
    String profile_pic;
    @SerializedName("remark_column")
    String remark_column;
    @SerializedName("self_pickup_available")
    String self_pickup_available;
    /**
     * Parsed as Double, so a JSON value such as 1.5 keeps its fraction, while a non-numeric string
     * would make Gson fail the whole parse.
     */
    @SerializedName("service_fee")
    Double service_fee;
    @SerializedName("store_name")
    String store_name;
    @SerializedName("bank_account_name")
    String bank_account_name;
    @SerializedName("bank_account_num")
    String bank_account_num;
    @SerializedName("bank_name")
    String bank_name;
    @SerializedName("store_open")
    String store_open;
    @SerializedName("min_order")
    String min_order;
    @SerializedName("id")
    String id;
    @SerializedName("email")
    String email;
    @SerializedName("call_available")
    String call_available;
    @SerializedName("dine_in_available")
    String dine_in_available;
    @SerializedName("note_required")
    Integer note_required;
    @SerializedName("preorder_period")
    Integer preorder_period;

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

    public Double getServiceFee() {
        return service_fee;
    }

    public String getStoreName() {
        return store_name;
    }

    public String getStoreOpen(){
        return store_open;
    }

    /**
     * Returns the boxed value as parsed; a reply without note_required gives null, and so does
     * getPreorderPeriod without preorder_period, so callers should check before unboxing.
     */
    public Integer getNoteRequired() {
        return note_required;
    }

    public Integer getPreorderPeriod() {
        return preorder_period;
    }
}
