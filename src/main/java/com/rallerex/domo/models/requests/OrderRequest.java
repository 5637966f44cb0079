package com.rallerex.domo.models.requests;

import json.JsonField;

/**
 * Request body that identifies one order. The Java field apiKey is serialized as "api_key".
 */
public class OrderRequest {

    @JsonField("api_key")
    private String apiKey;

    @JsonField("order_id")
    private String order_id;

    public OrderRequest(String apiKey, String order_id) {
        this.apiKey = apiKey;
        this.order_id = order_id;
    }

}
