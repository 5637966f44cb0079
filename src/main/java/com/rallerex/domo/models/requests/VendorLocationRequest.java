package com.rallerex.domo.models.requests;

import json.JsonField;

/**
 * Request body for vendors near a position. Coordinates are passed as strings, unlike in
 * UserLocationRequest.
 */
public class VendorLocationRequest {

    @JsonField("api_key")
    String api_key;

    @JsonField("user_id")
    String user_id;

    @JsonField("vendor_category_id")
    String vendor_category_id;

    @JsonField("latitude")
    String latitude;

    @JsonField("longitude")
    String longitude;

    /**
     * Values are stored without parsing, so their format is whatever the caller supplies.
     */
    public VendorLocationRequest(String api_key, String user_id, String vendor_category_id, String latitude, String longitude) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.vendor_category_id = vendor_category_id;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
