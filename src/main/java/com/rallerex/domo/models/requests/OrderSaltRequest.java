/*
 * Sends a salt value and a numeric order id with the api key; order_id is an int here, so it
 * serializes as a JSON number.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class OrderSaltRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("salt")
    String salt;

    @SerializedName("order_id")
    int order_id;

    public OrderSaltRequest(String api_key, String salt, int order_id) {
        this.api_key = api_key;
        this.salt = salt;
        this.order_id = order_id;
    }
}
