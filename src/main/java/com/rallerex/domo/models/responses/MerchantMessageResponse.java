/*
 * Holds message and merchant_name from a reply; only the message can be read, through getMessage,
 * which returns null if it is absent.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

public class MerchantMessageResponse {

    @SerializedName("message")
    private String message;
    @SerializedName("merchant_name")
    private String merchant_name;

    public MerchantMessageResponse() {
    }

    public String getMessage() {
        return message;
    }
}
