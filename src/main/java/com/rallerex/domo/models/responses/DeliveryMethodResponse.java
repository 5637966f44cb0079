package com.rallerex.domo.models.responses;

/**
 * Chosen delivery method and address. The price is a raw string, so parse it before adding it to
 * totals.
 */
public class DeliveryMethodResponse {

    @jb.c_2("address")
    private String address;
    @jb.c_2("address_id")
    private String address_id;
    @jb.c_2("delivery_method")
    private String delivery_method;
    @jb.c_2("delivery_method_id")
    private String delivery_method_id;
    @jb.c_2("delivery_method_price")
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

    public String getDeliveryMethodPrice() {
        return delivery_method_price;
    }

}
