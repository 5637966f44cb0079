/*
 * One payment option parsed by Gson, with its id, method name and price all kept as strings and
 * returned unchanged.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Payment Method
 */

public class PaymentMethod {

    @SerializedName("id")
    private String id;

    @SerializedName("method")
    private String method;

    @SerializedName("price")
    private String price;

    public String getId() {
        return id;
    }

    public String getMethod() {
        return method;
    }

    public String getPrice() {
        return price;
    }
}
