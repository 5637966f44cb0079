/*
 * Full detail for one product as parsed by Gson, including its attribute list; all scalar values,
 * price and dates among them, stay strings.
 */
package com.rallerex.domo.models.responses;

import java.util.ArrayList;
import com.rallerex.domo.models.objects.ProductAttribute;
import com.google.gson.annotations.SerializedName;

/**
 * Product Details
 */

public class ProductDetails {

    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    @SerializedName("product_type")
    String productType;

    @SerializedName("product_category")
    String productCategory;

    @SerializedName("merchant")
    String merchant;

    @SerializedName("picture")
    String picture;

    @SerializedName("price")
    String price;

    @SerializedName("availability")
    String availability;

    /**
     * A list of ProductAttribute entries built by Gson; the getter returns this same list, which
     * is null when the key is missing.
     */
    @SerializedName("attributes")
    ArrayList<ProductAttribute> attributes;

    @SerializedName("description")
    String description;

    /**
     * Date strings are stored as sent, without parsing.
     */
    @SerializedName("expiry_date")
    String expiryDate;

    @SerializedName("date_created")
    String dateCreated;

    @SerializedName("date_updated")
    String dateUpdated;

    public ArrayList<ProductAttribute> getAttributes() {
        return attributes;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }
}
