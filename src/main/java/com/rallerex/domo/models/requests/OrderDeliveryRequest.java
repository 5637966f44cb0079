package com.rallerex.domo.models.requests;

import json.JsonField;

/**
 * Request body that schedules a merchant's order delivery to an address at a given date and time.
 */
public class OrderDeliveryRequest {

    @JsonField("api_key")
    String api_key;

    @JsonField("merchant_id")
    String merchant_id;

    @JsonField("address_id")
    String address_id;

    @JsonField("order_id")
    String order_id;

    @JsonField("delivery_date")
    String delivery_date;

    @JsonField("delivery_time")
    String delivery_time;

    /**
     * All six strings are stored as given, and date and time are not validated.
     */
    public OrderDeliveryRequest(String api_key, String merchant_id, String address_id, String order_id, String delivery_date, String delivery_time) {
        this.api_key = api_key;
        this.merchant_id = merchant_id;
        this.address_id = address_id;
        this.order_id = order_id;
        this.delivery_date = delivery_date;
        this.delivery_time = delivery_time;
    }
}
