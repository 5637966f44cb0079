/*
 * Gson request body keyed by user, vendor category and position; unlike UserLocationRequest,
 * latitude and longitude here are Strings, so they are sent as JSON strings in whatever format the
 * caller supplies.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class VendorLocationRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("user_id")
    String user_id;

    @SerializedName("vendor_category_id")
    String vendor_category_id;

    @SerializedName("latitude")
    String latitude;

    @SerializedName("longitude")
    String longitude;

    public VendorLocationRequest(String api_key, String user_id, String vendor_category_id, String latitude, String longitude) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.vendor_category_id = vendor_category_id;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
