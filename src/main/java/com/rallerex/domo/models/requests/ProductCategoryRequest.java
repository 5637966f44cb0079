/*
 * Pairs an API key with a product category id. Gson writes them under api_key and
 * product_category_id, and no preference token is added.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class ProductCategoryRequest {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("product_category_id")
    String product_category_id;

    public ProductCategoryRequest(String api_key, String product_category_id) {
        this.api_key = api_key;
        this.product_category_id = product_category_id;
    }
}
