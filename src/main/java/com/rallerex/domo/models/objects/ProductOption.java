/*
 * One selectable option under a product attribute, read by Gson from JSON. It gives the option's
 * id, name and price, and the price stays a String.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

public class ProductOption {

    @SerializedName("id") private String id ;
    @SerializedName("option_name") private String option_name ;
    @SerializedName("price") private String price ;


    public ProductOption() {
    }

    public String getId() {
        return id;
    }

    public String getOptionName() {
        return option_name;
    }

    public String getPrice() {
        return price;
    }
}
