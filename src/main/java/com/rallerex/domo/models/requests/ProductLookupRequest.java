/*
 * Same shape as ProductDetailRequest: api key and product id only, with no device token and no
 * context access.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class ProductLookupRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("product_id")
    String product_id;

    public ProductLookupRequest(String api_key, String product_id) {
        this.api_key = api_key;
        this.product_id = product_id;
    }

}
