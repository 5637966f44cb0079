/*
 * Gson request body of twenty-one caller-supplied values for a payment: API key, salt and hashed
 * data, five integer sub-amounts each with a label, order details, return and callback URLs, an
 * integer discount and promo fields; nothing is computed or looked up.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class PaymentHashRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("salt")
    String salt;

    @SerializedName("hashed_data")
    String hashed_data;

    /**
     * Sub-amounts are ints and serialize as JSON numbers, so an unused slot is sent as 0 rather
     * than omitted; the class does not sum them or check them against discount.
     */
    @SerializedName("subamount_1")
    int subamount_1;

    @SerializedName("subamount_2")
    int subamount_2;

    @SerializedName("subamount_3")
    int subamount_3;

    @SerializedName("subamount_4")
    int subamount_4;

    @SerializedName("subamount_5")
    int subamount_5;

    /**
     * Labels pair with sub-amounts only through the shared index in their JSON key names,
     * subamount_1_label with subamount_1 and so on; nothing ties them together in code.
     */
    @SerializedName("subamount_1_label")
    String subamount_1_label;

    @SerializedName("subamount_2_label")
    String subamount_2_label;

    @SerializedName("subamount_3_label")
    String subamount_3_label;

    @SerializedName("subamount_4_label")
    String subamount_4_label;

    @SerializedName("subamount_5_label")
    String subamount_5_label;

    /**
     * Unlike the other request classes, order_id here is an int, so it is written as a JSON
     * number, for example 42 instead of "42".
     */
    @SerializedName("order_id")
    int order_id;

    @SerializedName("order_info")
    String order_info;

    @SerializedName("order_desc")
    String order_desc;

    @SerializedName("return_url")
    String return_url;

    @SerializedName("callback_url")
    String callback_url;

    @SerializedName("discount")
    int discount;

    @SerializedName("promo")
    String promo;

    @SerializedName("promo_code")
    String promo_code;


    public PaymentHashRequest(String api_key, String salt, String hashed_data, int subamount_1, int subamount_2, int subamount_3, int subamount_4, int subamount_5, String subamount_1_label, String subamount_2_label, String subamount_3_label, String subamount_4_label, String subamount_5_label, int order_id, String order_info, String order_desc, String return_url, String callback_url, int discount, String promo, String promo_code) {
        this.api_key = api_key;
        this.salt = salt;
        this.hashed_data = hashed_data;
        this.subamount_1 = subamount_1;
        this.subamount_2 = subamount_2;
        this.subamount_3 = subamount_3;
        this.subamount_4 = subamount_4;
        this.subamount_5 = subamount_5;
        this.subamount_1_label = subamount_1_label;
        this.subamount_2_label = subamount_2_label;
        this.subamount_3_label = subamount_3_label;
        this.subamount_4_label = subamount_4_label;
        this.subamount_5_label = subamount_5_label;
        this.order_id = order_id;
        this.order_info = order_info;
        this.order_desc = order_desc;
        this.return_url = return_url;
        this.callback_url = callback_url;
        this.discount = discount;
        this.promo = promo;
        this.promo_code = promo_code;
    }

}
