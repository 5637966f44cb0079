/*
 * Reply to creating a payment, carrying a payment URL, a success indicator, an order reference and
 * a qr string. Only getQr is exposed, while toString prints all four fields.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

public class PaymentCreateResponse {

    @SerializedName("payment_url")
    private String payment_url;
    @SerializedName("success_indicator")
    private String success_indicator;
    @SerializedName("order_ref")
    private String order_ref;
    @SerializedName("qr")
    private String qr;

    public PaymentCreateResponse() {
    }


    public String getQr() {
        return qr;
    }

    /**
     * Each value is wrapped in single quotes, e.g. qr abc prints as qr='abc', and a missing one as
     * qr='null'.
     */
    @Override
    public String toString() {
        return "CreateResponse{" +
                "payment_url='" + payment_url + '\'' +
                ", success_indicator='" + success_indicator + '\'' +
                ", order_ref='" + order_ref + '\'' +
                ", qr='" + qr + '\'' +
                '}';
    }
}
