/*
 * Gson request body of an API key and a vendor category id, both stored as given, with no token or
 * preference lookup.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class VendorCategoryRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("vendor_category_id")
    String vendor_category_id;

    public VendorCategoryRequest(String api_key, String vendor_category_id) {
        this.api_key = api_key;
        this.vendor_category_id = vendor_category_id;
    }
}
