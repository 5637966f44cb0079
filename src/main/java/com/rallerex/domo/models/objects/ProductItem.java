/*
 * A product row as Gson reads it from JSON, like Product but without attributes or max_hours. Its
 * getters cover availability, creation date, description, id, merchant, name, picture and price.
 * Product type, category, expiry date and update date are read but not exposed.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

public class ProductItem {

    @SerializedName("id") String id ;
    @SerializedName("name") String name ;
    @SerializedName("description") String description ;
    @SerializedName("picture") String picture ;
    @SerializedName("merchant") String merchant ;
    /**
     * price and availability stay Strings as received, so any numeric or flag test on them needs
     * parsing first.
     */
    @SerializedName("price") String price ;
    @SerializedName("availability") String availability ;
    @SerializedName("product_type") String product_type ;
    @SerializedName("product_category") String product_category ;
    @SerializedName("expiry_date") String expiry_date ;
    @SerializedName("date_created") String date_created ;
    @SerializedName("date_updated") String date_updated ;


    public ProductItem() {
    }

    public String getAvailability() {
        return availability;
    }

    public String getDateCreated() {
        return date_created;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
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
}
