package com.rallerex.domo.models.requests;

import jb.c_2;

/**
 * Request body holding the API key and a product id.
 */
public class ProductLookupRequest {

    @c_2("api_key")
    String api_key;

    @c_2("product_id")
    String product_id;

    public ProductLookupRequest(String api_key, String product_id) {
        this.api_key = api_key;
        this.product_id = product_id;
    }

}
