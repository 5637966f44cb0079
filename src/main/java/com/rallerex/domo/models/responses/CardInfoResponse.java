package com.rallerex.domo.models.responses;

/**
 * exp_year and exp_month are parsed but have no getter; only id, brand and last4 are exposed.
 */
public class CardInfoResponse {
    @jb.c_2("id")
    String id;
    @jb.c_2("last4")
    String last4;
    @jb.c_2("brand")
    String brand;
    @jb.c_2("exp_year")
    String exp_year;
    @jb.c_2("exp_month")
    String exp_month;

    public CardInfoResponse(){
    }

    public String getBrand() {
        return brand;
    }

    public String getId() {
        return id;
    }

    public String getLast4() {
        return last4;
    }
}
