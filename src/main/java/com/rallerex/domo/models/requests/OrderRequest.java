/*
 * Gson request body of an API key and an order id; the field apiKey is still sent under the JSON
 * key api_key.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class OrderRequest {

    @SerializedName("api_key")
    private String apiKey;

    @SerializedName("order_id")
    private String order_id;

    public OrderRequest(String apiKey, String order_id) {
        this.apiKey = apiKey;
        this.order_id = order_id;
    }

}
