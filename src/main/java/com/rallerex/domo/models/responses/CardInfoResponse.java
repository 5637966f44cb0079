/*
 * Gson model of one stored card: id, last4 and brand have getters, while exp_year and exp_month
 * are parsed but not exposed. last4 is a string, so leading zeros such as "0042" survive.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

public class CardInfoResponse {
    @SerializedName("id")
    String id;
    @SerializedName("last4")
    String last4;
    @SerializedName("brand")
    String brand;
    @SerializedName("exp_year")
    String exp_year;
    @SerializedName("exp_month")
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
