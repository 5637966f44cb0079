/*
 * Payment status reply in which status_id is a primitive int, so a reply lacking it reports 0 from
 * getStatusId. method, order_ref and final_amount are parsed but have no getters.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

public class PaymentStatusResponse {

    @SerializedName("status_id")
    private int status_id;
    @SerializedName("method")
    private String method;
    @SerializedName("order_ref")
    private String order_ref;
    @SerializedName("final_amount")
    private String final_amount;

    public PaymentStatusResponse() {
    }

    public int getStatusId() {
        return this.status_id;
    }
}
