/*
 * Flat payment body with five integer subamounts, a label for the first, a discount, order info,
 * return and callback URLs and a salt, sent with the api key. No device token is read.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class PaymentRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("salt")
    String salt;

    /**
     * Only the first subamount has a label; subamounts 2 to 5 go out unlabelled. The amounts and
     * the discount are ints, so 1500 serializes as 1500, never 1500.0.
     */
    @SerializedName("subamount_1")
    int subamount_1;

    @SerializedName("subamount_1_label")
    String subamount_1_label;

    @SerializedName("subamount_2")
    int subamount_2;

    @SerializedName("subamount_3")
    int subamount_3;

    @SerializedName("subamount_4")
    int subamount_4;

    @SerializedName("subamount_5")
    int subamount_5;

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

    /**
     * Fourteen positional parameters, seven of them int; argument order must match exactly because
     * the compiler cannot tell adjacent ints apart.
     */
    public PaymentRequest(String api_key, String salt, int subamount_1, String subamount_1_label, int subamount_2, int subamount_3, int subamount_4, int subamount_5, int order_id, String order_info, String order_desc, String return_url, String callback_url, int discount) {
        this.api_key = api_key;
        this.salt = salt;
        this.subamount_1 = subamount_1;
        this.subamount_1_label = subamount_1_label;
        this.subamount_2 = subamount_2;
        this.subamount_3 = subamount_3;
        this.subamount_4 = subamount_4;
        this.subamount_5 = subamount_5;
        this.order_id = order_id;
        this.order_info = order_info;
        this.order_desc = order_desc;
        this.return_url = return_url;
        this.callback_url = callback_url;
        this.discount = discount;
    }
}
