/*
 * A chosen attribute option stored as one flat record, pairing the attribute's id and name with
 * the option's name and price. Because it is Serializable, it can be put into Intent extras or
 * bundles through Java serialization. option_id is read but has no getter.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductAttributeOption implements Serializable {

    @SerializedName("attribute_id") private String attribute_id ;
    @SerializedName("attribute_name") private String attribute_name ;
    @SerializedName("option_id") private String option_id ;
    @SerializedName("option_name") private String option_name ;
    @SerializedName("price") private String price ;

    public ProductAttributeOption() {
    }

    public String getAttributeId() {
        return attribute_id;
    }

    public String getAttributeName() {
        return attribute_name;
    }

    public String getOptionName() {
        return option_name;
    }

    public String getPrice() {
        return price;
    }
}
