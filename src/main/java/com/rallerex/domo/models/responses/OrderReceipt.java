/*
 * Holds an order's pricing as parsed by Gson: the total, delivery charge and service fee as
 * strings, plus the products kept and the products removed, each in its own list.
 */
package com.rallerex.domo.models.responses;

import java.util.ArrayList;
import com.rallerex.domo.models.objects.ProductDetail;
import com.rallerex.domo.models.objects.ProductSummary;
import com.google.gson.annotations.SerializedName;

/**
 * Order Receipt
 */

public class OrderReceipt {

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("total_price")
    private String totalPrice;

    @SerializedName("delivery_charge")
    private String deliveryCharge;

    /**
     * The fee percentage and fee price arrive as separate values; nothing here derives one from
     * the other or from the total.
     */
    @SerializedName("domo_service_fee_percentage")
    private String domoServiceFeePercentage;

    @SerializedName("domo_service_fee_price")
    private String domoServiceFeePrice;

    @SerializedName("total_price_plus_domo_service_fee")
    private String totalPricePlusDomoServiceFee;

    @SerializedName("products")
    ArrayList<ProductDetail> products;

    /**
     * Removed items use ProductSummary rather than ProductDetail, so the two lists hold different
     * element types.
     */
    @SerializedName("removed_products_details")
    private ArrayList<ProductSummary> removedProductsDetails;

    public String getDomoServiceFeePrice() {
        return domoServiceFeePrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public ArrayList<ProductDetail> getProducts() {
        return products;
    }

    public ArrayList<ProductSummary> getRemovedProductsDetails() {
        return removedProductsDetails;
    }

    public String getTotalPricePlusDomoServiceFee() {
        return totalPricePlusDomoServiceFee;
    }
}
