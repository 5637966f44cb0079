/*
 * Gson request body for an order in which the caller supplies the token itself; the constructor
 * only copies its three arguments and reads no preferences.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class OrderTokenRequest2 {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("token")
    String token;
    @SerializedName("order_id")
    String order_id;


    public OrderTokenRequest2(String api_key, String token, String order_id){
        this.api_key = api_key;
        this.token = token;
        this.order_id = order_id;
    }
}
