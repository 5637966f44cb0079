/*
 * The full details of one order as Gson builds them from JSON: customer and merchant contact data,
 * prices, coupon, delivery and pickup data, and the ordered products as ProductItem2 entries.
 * Every scalar value is a String, so totals, amounts and charges must be parsed before any
 * arithmetic, and absent keys leave fields null. Delivery and pickup each have their own address,
 * date and time fields. The class keeps both sets and does not choose between them.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderDetail {

    @SerializedName("customer_id") String customer_id ;
    @SerializedName("customer_name") String customer_name ;
    @SerializedName("customer_phone") String customer_phone ;
    @SerializedName("merchant_name") String merchant_name ;
    @SerializedName("merchant_id") String merchant_id ;
    @SerializedName("merchant_address") String merchant_address ;
    @SerializedName("merchant_phone") String merchant_phone ;
    @SerializedName("comment") String comment ;
    /**
     * total_price and amount are separate keys. Nothing here relates them, so neither is computed
     * from the other or from the products.
     */
    @SerializedName("total_price") String total_price ;
    @SerializedName("amount") String amount ;
    /**
     * address, delivery_address and pickup_address are three separate keys, and each getter
     * returns its value as received.
     */
    @SerializedName("address") String address ;
    @SerializedName("order_id") String order_id ;
    @SerializedName("order_date") String order_date ;
    @SerializedName("order_status") String order_status ;
    @SerializedName("delivery_method") String delivery_method ;
    @SerializedName("delivery_charge") String delivery_charge ;
    @SerializedName("delivery_address") String delivery_address ;
    /**
     * coupon_type_id and coupon_id are read, but only the coupon code has a getter.
     */
    @SerializedName("coupon_type_id") String coupon_type_id ;
    @SerializedName("coupon_code") String coupon_code ;
    @SerializedName("coupon_id") String coupon_id ;
    @SerializedName("pickup_address_id") String pickup_address_id ;
    @SerializedName("pickup_address") String pickup_address ;
    @SerializedName("pickup_date") String pickup_date ;
    @SerializedName("pickup_time") String pickup_time ;
    @SerializedName("delivery_date") String delivery_date ;
    @SerializedName("delivery_time") String delivery_time ;
    /**
     * This is null when the key is missing and an empty list for an empty JSON array, so callers
     * must handle both before iterating.
     */
    @SerializedName("products") ArrayList<ProductItem2> products ;

    public OrderDetail() {
    }

    public String getAddress() {
        return address;
    }

    public String getAmount() {
        return amount;
    }

    public String getComment() {
        return comment;
    }

    public String getCouponCode() {
        return coupon_code;
    }

    public String getCustomerName() {
        return customer_name;
    }

    public String getCustomerPhone() {
        return customer_phone;
    }

    public String getDeliveryAddress() {
        return delivery_address;
    }

    public String getDeliveryCharge() {
        return delivery_charge;
    }

    public String getDeliveryDate() {
        return delivery_date;
    }

    public String getDeliveryMethod() {
        return delivery_method;
    }

    public String getDeliveryTime() {
        return delivery_time;
    }

    public String getMerchantAddress() {
        return merchant_address;
    }

    public String getMerchantName() {
        return merchant_name;
    }

    public String getMerchantPhone() {
        return merchant_phone;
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

    public String getPickupAddress() {
        return pickup_address;
    }

    public String getPickupAddressId() {
        return pickup_address_id;
    }

    public String getPickupDate() {
        return pickup_date;
    }

    public String getPickupTime() {
        return pickup_time;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public ArrayList<ProductItem2> getProducts() {
        return products;
    }

    public String getTotalPrice() {
        return total_price;
    }
}
