/*
 * One product attribute as read from JSON: its id, its name and the ProductOption choices under
 * it. getOptions returns the stored list, which is null when the key is absent.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductAttribute {

    @SerializedName("id") private String id ;
    @SerializedName("attribute_name") private String attribute_name ;
    @SerializedName("options") private ArrayList<ProductOption> options ;


    public ProductAttribute() {
    }

    public String getId() {
        return id;
    }

    public String getAttributeName() {
        return attribute_name;
    }

    public ArrayList<ProductOption> getOptions() {
        return options;
    }
}
