/*
 * A promotional banner parsed by Gson, with a creation date, description, image URL and link URL;
 * callers read the image and the link.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Promo Banner
 */

public class PromoBanner {

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("description")
    private String description;

    @SerializedName("link_url")
    private String linkUrl;

    @SerializedName("image_url")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
