package com.rallerex.domo.models.responses;

/**
 * status_id is a primitive int, so an absent key reads as 0.
 */
public class PaymentStatusResponse {

    @jb.c_2("status_id")
    private int status_id;
    @jb.c_2("method")
    private String method;
    @jb.c_2("order_ref")
    private String order_ref;
    @jb.c_2("final_amount")
    private String final_amount;

    public PaymentStatusResponse() {
    }

    /**
     * Method, order_ref and final_amount are parsed but not exposed.
     */
    public int getStatusId() {
        return this.status_id;
    }
}
