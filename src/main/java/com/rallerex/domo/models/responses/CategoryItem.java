/*
 * A category entry parsed by Gson, keeping both its id and its name as strings exactly as the JSON
 * gives them.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Category Item
 */

public class CategoryItem {

    @SerializedName("id")
    String id;

    @SerializedName("category")
    String category;

    public String getCategory() {
        return category;
    }

    public String getId() {
        return id;
    }
}
