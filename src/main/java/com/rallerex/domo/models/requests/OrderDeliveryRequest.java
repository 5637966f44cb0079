/*
 * Gson request body scheduling delivery for an order: API key, merchant, address and order ids
 * plus delivery date and time, all copied from the constructor with no token or preference lookup.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class OrderDeliveryRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("merchant_id")
    String merchant_id;

    @SerializedName("address_id")
    String address_id;

    @SerializedName("order_id")
    String order_id;

    /**
     * Date and time travel as separate raw strings, unparsed.
     */
    @SerializedName("delivery_date")
    String delivery_date;

    @SerializedName("delivery_time")
    String delivery_time;

    public OrderDeliveryRequest(String api_key, String merchant_id, String address_id, String order_id, String delivery_date, String delivery_time) {
        this.api_key = api_key;
        this.merchant_id = merchant_id;
        this.address_id = address_id;
        this.order_id = order_id;
        this.delivery_date = delivery_date;
        this.delivery_time = delivery_time;
    }
}
