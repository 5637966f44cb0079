/*
 * Gson-parsed order totals with the same keys as OrderReceipt except the removed-products list.
 * Every amount stays a string and is not checked against the others.
 */
package com.rallerex.domo.models.responses;

import java.util.ArrayList;
import com.rallerex.domo.models.objects.ProductDetail;
import com.google.gson.annotations.SerializedName;

/**
 * Order Totals
 */

public class OrderTotals {

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("total_price")
    private String totalPrice;

    @SerializedName("delivery_charge")
    private String deliveryCharge;

    @SerializedName("domo_service_fee_percentage")
    private String domoServiceFeePercentage;

    @SerializedName("domo_service_fee_price")
    private String domoServiceFeePrice;

    /**
     * Supplied by the server as its own value, not summed from the total and fee fields in this
     * class.
     */
    @SerializedName("total_price_plus_domo_service_fee")
    private String totalPricePlusDomoServiceFee;

    @SerializedName("products")
    ArrayList<ProductDetail> products;

    public String getOrderId() {
        return orderId;
    }

    public String getTotalPricePlusDomoServiceFee() {
        return totalPricePlusDomoServiceFee;
    }
}
