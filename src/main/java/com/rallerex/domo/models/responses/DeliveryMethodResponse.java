/*
 * Gson model of a delivery choice tied to an address, with one getter for each of its five string
 * fields; an absent key gives null from the matching getter.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

public class DeliveryMethodResponse {

    @SerializedName("address")
    private String address;
    @SerializedName("address_id")
    private String address_id;
    @SerializedName("delivery_method")
    private String delivery_method;
    @SerializedName("delivery_method_id")
    private String delivery_method_id;
    @SerializedName("delivery_method_price")
    private String delivery_method_price;


    public DeliveryMethodResponse() {
    }

    public String getAddress() {
        return address;
    }

    public String getAddressId() {
        return address_id;
    }

    public String getDeliveryMethodId() {
        return delivery_method_id;
    }

    public String getDeliveryMethod() {
        return delivery_method;
    }

    /**
     * The price comes back as raw text, e.g. "3.50" stays "3.50", so any arithmetic needs parsing
     * first.
     */
    public String getDeliveryMethodPrice() {
        return delivery_method_price;
    }

}
