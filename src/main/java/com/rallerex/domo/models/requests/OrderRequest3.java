/*
 * Plain Gson request body holding only api_key and order_id, both stored exactly as passed, with
 * no preference lookup.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class OrderRequest3 {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("order_id")
    String order_id;


    public OrderRequest3(String api_key, String order_id){
        this.api_key = api_key;
        this.order_id = order_id;
    }
}
