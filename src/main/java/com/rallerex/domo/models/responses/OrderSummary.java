/*
 * An order's id, delivery charge, total and product list, parsed by Gson; the amounts stay strings
 * and no total is computed here.
 */
package com.rallerex.domo.models.responses;

import java.util.ArrayList;
import com.rallerex.domo.models.objects.ProductDetail;
import com.google.gson.annotations.SerializedName;

/**
 * Order Summary
 */

public class OrderSummary {

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("delivery_charge")
    private String deliveryCharge;

    @SerializedName("total_price")
    private String totalPrice;

    @SerializedName("products")
    ArrayList<ProductDetail> products;

    public String getOrderId() {
        return orderId;
    }

    /**
     * Returns the list Gson built, which is null if the response has no products key.
     */
    public ArrayList<ProductDetail> getProducts() {
        return products;
    }

    public String getTotalPrice() {
        return totalPrice;
    }
}
