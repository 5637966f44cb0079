/*
 * A product as Gson reads it from JSON, with name, description, picture, merchant, price, category
 * and a list of ProductAttribute entries, each holding its own options. The price and max_hours
 * arrive as Strings, so callers must parse them before any arithmetic.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Product {

    @SerializedName("id") String id ;
    @SerializedName("name") String name ;
    @SerializedName("description") String description ;
    @SerializedName("picture") String picture ;
    @SerializedName("merchant") String merchant ;
    @SerializedName("price") String price ;
    /**
     * availability, product_type, expiry_date and the two dates are read but have no getters in
     * this class.
     */
    @SerializedName("availability") String availability ;
    @SerializedName("product_type") String product_type ;
    @SerializedName("product_category") String product_category ;
    @SerializedName("expiry_date") String expiry_date ;
    @SerializedName("max_hours") String max_hours ;
    @SerializedName("date_created") String date_created ;
    @SerializedName("date_updated") String date_updated ;
    /**
     * This is null when the key is absent and an empty list for an empty JSON array. getAttributes
     * returns this same list.
     */
    @SerializedName("attributes") ArrayList<ProductAttribute> attributes ;

    public Product() {
    }

    public ArrayList<ProductAttribute> getAttributes() {
        return  attributes;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getMaxHours() {
        return max_hours;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getPrice() {
        return price;
    }

    public String getProductCategory() {
        return product_category;
    }
}
