/*
 * A saved payment card as Gson reads it from JSON. It exposes the brand, the last four digits, the
 * id and an int option value. toString prints every field under the label CardsObject.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

public class PaymentCard {

    @SerializedName("bank") private String bank;
    @SerializedName("brand") private String brand;
    @SerializedName("type") private String type;
    @SerializedName("brand2") private String brand2;
    @SerializedName("exp_month") private String exp_month;
    @SerializedName("exp_year") private String exp_year;
    @SerializedName("last4") private String last4;
    @SerializedName("id") private String id;
    /**
     * Because option is an int, a missing key leaves it 0 rather than null, unlike the String
     * fields.
     */
    @SerializedName("option") private int option;

    public PaymentCard() {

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

    public int getOption(){
        return option;
    }

    @Override
    public String toString() {
        // option is printed inside quotes like the String fields, even though it is an int. A
        // String field that was never set prints as null inside its quotes.
        return "CardsObject{" +
                "bank='" + bank + '\'' +
                ", brand='" + brand + '\'' +
                ", type='" + type + '\'' +
                ", brand2='" + brand2 + '\'' +
                ", exp_month='" + exp_month + '\'' +
                ", exp_year='" + exp_year + '\'' +
                ", last4='" + last4 + '\'' +
                ", id='" + id + '\'' +
                ", option='" + option + '\'' +
                '}';
    }

}
