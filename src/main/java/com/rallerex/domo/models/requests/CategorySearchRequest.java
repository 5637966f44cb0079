/*
 * Plain value holder pairing an API key and user id with a search keyword and category id, each
 * serialized by Gson under its @SerializedName key; no preference lookup is made.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class CategorySearchRequest {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("user_id")
    String user_id;
    @SerializedName("search_keyword")
    String search_keyword;
    @SerializedName("category_id")
    String category_id;

    public CategorySearchRequest(String api_key, String user_id, String search_keyword, String category_id) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.search_keyword = search_keyword;
        this.category_id = category_id;
    }
}
