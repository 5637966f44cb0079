/*
 * Gson request body of three caller-supplied strings (API key, merchant id and address id), with
 * no token and no Android lookups.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class MerchantAddressRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("merchant_id")
    String merchant_id;

    @SerializedName("address_id")
    String address_id;

    public MerchantAddressRequest(String api_key, String merchant_id, String address_id) {
        this.api_key = api_key;
        this.merchant_id = merchant_id;
        this.address_id = address_id;

    }
}
