package com.rallerex.domo.models.responses;

/**
 * One payment option. The price stays a string, just as it arrives.
 */
public class PaymentMethodResponse {
    @jb.c_2("id")
    private String id;
    @jb.c_2("method")
    private String method;
    @jb.c_2("description")
    private String description;
    @jb.c_2("price")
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
