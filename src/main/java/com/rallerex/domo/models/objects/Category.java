package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

/**
 * A category that Gson reads from JSON, exposing its id, name and picture URL. A field stays null
 * when its key is absent.
 */
public class Category  {

    @SerializedName("id") String id ;
    @SerializedName("category") String category ;
    @SerializedName("picture_url") String picture_url ;

    public Category(){

    }

    public String getCategory() {
        return category;
    }

    public String getId() {
        return id;
    }

    public String getPictureUrl() {
        return picture_url;
    }
}
