/*
 * A product row parsed by Gson, with fields like those in ProductDetails but without the
 * attributes and with product type and merchant ids added, all as strings.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Product Listing
 */

public class ProductListing {

    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    @SerializedName("product_type")
    String productType;

    /**
     * The type id is a string too, so callers must compare it with equals rather than ==.
     */
    @SerializedName("product_type_id")
    String productTypeId;

    @SerializedName("product_category")
    String productCategory;

    @SerializedName("merchant")
    String merchant;

    @SerializedName("merchant_id")
    String merchantId;

    @SerializedName("picture")
    String picture;

    /**
     * Price and availability stay unparsed strings; callers convert them when they need numbers or
     * flags.
     */
    @SerializedName("price")
    String price;

    @SerializedName("availability")
    String availability;

    @SerializedName("description")
    String description;

    @SerializedName("expiry_date")
    String expiryDate;

    @SerializedName("date_created")
    String dateCreated;

    @SerializedName("date_updated")
    String dateUpdated;

    public String getAvailability() {
        return availability;
    }

    public String getDescription() {
        return description;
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

    public String getProductTypeId() {
        return productTypeId;
    }
}
