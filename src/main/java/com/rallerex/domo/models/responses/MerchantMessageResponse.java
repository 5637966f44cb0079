package com.rallerex.domo.models.responses;

/**
 * merchant_name is parsed but has no getter.
 */
public class MerchantMessageResponse {

    @jb.c_2("message")
    private String message;
    @jb.c_2("merchant_name")
    private String merchant_name;

    public MerchantMessageResponse() {
    }

    public String getMessage() {
        return message;
    }
}
