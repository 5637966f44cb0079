package com.rallerex.domo.models.responses;

/**
 * Only qr has a getter; the rest is visible only through toString.
 */
public class PaymentCreateResponse {

    @jb.c_2("payment_url")
    private String payment_url;
    @jb.c_2("success_indicator")
    private String success_indicator;
    @jb.c_2("order_ref")
    private String order_ref;
    @jb.c_2("qr")
    private String qr;

    public PaymentCreateResponse() {
    }


    public String getQr() {
        return qr;
    }

    /**
     * The output includes payment_url, success_indicator and order_ref in plain text.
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
