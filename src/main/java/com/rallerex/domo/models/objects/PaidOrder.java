/*
 * A paid order as Gson parses it from JSON, holding the total, date, status, payment method and
 * the products as a ProductItem2 array. All scalar values are Strings as received.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

public class PaidOrder {

    // the customer's id and name are read into the merchant fields
    @SerializedName("customer_id") String merchant_id ;
    @SerializedName("customer_name") String merchant_name ;
    @SerializedName("total_price") String total_price ;
    @SerializedName("order_id") String order_id ;
    @SerializedName("order_date") String order_date ;
    @SerializedName("order_status") String order_status ;
    @SerializedName("delivery_method") String delivery_method ;
    @SerializedName("delivery_charge") String delivery_charge ;
    /**
     * payment_method is the text that getPaymentMethod returns. payment_method_id is read but has
     * no getter.
     */
    @SerializedName("payment_method") String payment_method ;
    @SerializedName("payment_method_id") String payment_method_id ;
    /**
     * Unlike the lists in the other order types, this is an array. It is null if the key is
     * missing, and getProducts hands back the same array.
     */
    @SerializedName("products") ProductItem2[] products ;

    public PaidOrder() {
    }


    public String getOrderDate() {
        return order_date;
    }

    public String getOrderId() {
        return order_id;
    }

    public String getOrderStatus() {
        return order_status;
    }

    public String getPaymentMethod() {
        return payment_method;
    }

    public ProductItem2[] getProducts() {
        return products;
    }

    public String getTotalPrice() {
        return total_price;
    }
}
