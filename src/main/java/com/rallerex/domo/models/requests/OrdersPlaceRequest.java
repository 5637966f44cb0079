/*
 * Gson request body for placing an order: every field, including token, is supplied by the caller
 * rather than read from preferences, and toString renders all twelve values for display or
 * logging.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class OrdersPlaceRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("customer_id")
    String customer_id;

    @SerializedName("order_id")
    String order_id;

    @SerializedName("delivery_method_id")
    String delivery_method_id;

    @SerializedName("stripe_token")
    String stripe_token;

    @SerializedName("address_id")
    String address_id;

    /**
     * The JSON key here is camel-case, couponId, unlike the snake_case keys around it; renaming
     * the annotation changes what is sent.
     */
    @SerializedName("couponId")
    String couponId;

    /**
     * Delivery and pickup dates and times are separate fields; the constructor accepts both pairs
     * and does not check which pair applies to the chosen delivery method.
     */
    @SerializedName("delivery_date")
    String delivery_date;

    @SerializedName("delivery_time")
    String delivery_time;

    @SerializedName("pickup_date")
    String pickup_date;

    @SerializedName("pickup_time")
    String pickup_time;

    @SerializedName("token")
    String token;

    public OrdersPlaceRequest(String api_key, String customer_id, String order_id, String delivery_method_id, String stripe_token, String address_id, String couponId, String delivery_date, String delivery_time, String pickup_date, String pickup_time, String token) {
        this.api_key = api_key;
        this.customer_id = customer_id;
        this.order_id = order_id;
        this.delivery_method_id = delivery_method_id;
        this.stripe_token = stripe_token;
        this.address_id = address_id;
        this.couponId = couponId;
        this.delivery_date = delivery_date;
        this.delivery_time = delivery_time;
        this.pickup_date = pickup_date;
        this.pickup_time = pickup_time;
        this.token = token;
    }

    @Override
    public String toString() {
        // Produces a single line with each value single-quoted, for example
        // OrdersPlaceRequest{api_key='k', customer_id='7', ...}; a null field prints as 'null'
        // inside the quotes.
        return "OrdersPlaceRequest{" +
                "api_key='" + api_key + '\'' +
                ", customer_id='" + customer_id + '\'' +
                ", order_id='" + order_id + '\'' +
                ", delivery_method_id='" + delivery_method_id + '\'' +
                ", stripe_token='" + stripe_token + '\'' +
                ", address_id='" + address_id + '\'' +
                ", couponId='" + couponId + '\'' +
                ", delivery_date='" + delivery_date + '\'' +
                ", delivery_time='" + delivery_time + '\'' +
                ", pickup_date='" + pickup_date + '\'' +
                ", pickup_time='" + pickup_time + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
