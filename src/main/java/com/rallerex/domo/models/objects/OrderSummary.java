/*
 * A short form of an order as Gson reads it from JSON: merchant, total, date, status and the
 * products as CartItem entries. delivery_method and delivery_charge are read but have no getters.
 * Prices stay Strings exactly as received.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderSummary {

    @SerializedName("merchant_id") String merchant_id ;
    @SerializedName("merchant_name") String merchant_name ;
    @SerializedName("total_price") String total_price ;
    @SerializedName("order_id") String order_id ;
    @SerializedName("order_date") String order_date ;
    @SerializedName("order_status") String order_status ;
    @SerializedName("delivery_method") String delivery_method ;
    @SerializedName("delivery_charge") String delivery_charge ;
    /**
     * This is null when the key is absent. getProducts returns this same list, not a copy.
     */
    @SerializedName("products") ArrayList<CartItem> products ;

    public OrderSummary() {
    }

    public String getMerchantId() {
        return merchant_id;
    }

    public String getMerchantName() {
        return merchant_name;
    }

    public String getTotalPrice() {
        return total_price;
    }

    public String getOrderId() {
        return order_id;
    }

    public String getOrderDate() {
        return order_date;
    }

    public String getOrderStatus() {
        return order_status;
    }


    public ArrayList<CartItem> getProducts() {
        return products;
    }


}
