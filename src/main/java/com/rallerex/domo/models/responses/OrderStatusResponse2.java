/*
 * Holds one order status id, read from the status_id key and returned as a string.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Order Status Response 2
 */

public class OrderStatusResponse2 {

    @SerializedName("status_id")
    private String orderStatusId;

    public String getOrderStatusId() {
        return orderStatusId;
    }
}
