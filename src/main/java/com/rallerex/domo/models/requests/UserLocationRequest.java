package com.rallerex.domo.models.requests;

import json.JsonField;

/**
 * Request body that reports a user's position, with coordinates kept as nullable Double objects.
 */
public class UserLocationRequest {

    @JsonField("api_key")
    String api_key;

    @JsonField("user_id")
    String user_id;

    @JsonField("latitude")
    Double latitude;

    @JsonField("longitude")
    Double longitude;

    /**
     * A null latitude or longitude is stored as null rather than as zero.
     */
    public UserLocationRequest(String api_key, String user_id, Double latitude, Double longitude) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.latitude = latitude;
        this.longitude = longitude;

    }
}
