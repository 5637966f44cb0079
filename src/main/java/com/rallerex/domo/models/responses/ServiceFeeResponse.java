/*
 * Gson-parsed fee reply with a status, a service fee and a store name, all strings; callers read
 * the fee without conversion.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Service Fee Response
 */

public class ServiceFeeResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("service_fee")
    private String serviceFee;

    @SerializedName("store_name")
    private String storeName;

    public String getServiceFee() {
        return serviceFee;
    }
}
