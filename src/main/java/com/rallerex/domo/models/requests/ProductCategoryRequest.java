package com.rallerex.domo.models.requests;

/**
 * Carries no token field, so nothing is read from preferences.
 */
public class ProductCategoryRequest {
    @jb.c_2("api_key")
    String api_key;
    @jb.c_2("product_category_id")
    String product_category_id;

    public ProductCategoryRequest(String api_key, String product_category_id) {
        this.api_key = api_key;
        this.product_category_id = product_category_id;
    }
}
