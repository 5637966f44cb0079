/*
 * Gson request body naming a user and an order under an API key, all three copied from the
 * constructor with no token lookup.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class UserOrderRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("user_id")
    String user_id;

    @SerializedName("order_id")
    String order_id;

    public UserOrderRequest(String api_key, String user_id, String order_id) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.order_id = order_id;

    }
}
