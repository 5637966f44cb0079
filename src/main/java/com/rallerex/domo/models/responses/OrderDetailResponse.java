package com.rallerex.domo.models.responses;

import com.rallerex.domo.models.objects.OrderDetail2;

/**
 * data has no getter, so the order detail can be reached only through toString.
 */
public class OrderDetailResponse {

    @jb.c_2("success")
    private boolean success;
    @jb.c_2("data")
    private OrderDetail2 data;

    public OrderDetailResponse() {}

    public boolean getSuccess () {
        return success;
    }

    @Override
    public String toString() {
        return "OrdersGetDetailResponse{" +
                "success=" + success +
                ", data=" + data +
                '}';
    }
}
