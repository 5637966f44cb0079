/*
 * Wraps a success flag and an OrderDetail2 payload. success is a primitive, so a reply without it
 * reads false, and data has no getter.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

import com.rallerex.domo.models.objects.OrderDetail2;

public class OrderDetailResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("data")
    private OrderDetail2 data;

    public OrderDetailResponse() {}

    public boolean getSuccess () {
        return success;
    }

    /**
     * data is printed through its own toString, so the detail shown depends on OrderDetail2.
     */
    @Override
    public String toString() {
        return "OrdersGetDetailResponse{" +
                "success=" + success +
                ", data=" + data +
                '}';
    }
}
