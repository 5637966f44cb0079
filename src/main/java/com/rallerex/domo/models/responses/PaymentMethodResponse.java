/*
 * Gson model of one payment option with getters for all four string fields: id, method,
 * description and price. price arrives as text, so "2.00" stays "2.00" until a caller parses it.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

public class PaymentMethodResponse {
    @SerializedName("id")
    private String id;
    @SerializedName("method")
    private String method;
    @SerializedName("description")
    private String description;
    @SerializedName("price")
    private String price;
    public PaymentMethodResponse (){
    }

    public String getDescription() {
        return description;
    }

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
