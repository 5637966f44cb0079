/*
 * Gson request body of an API key, a user id and coordinates; latitude and longitude are boxed
 * Doubles, so they serialize as JSON numbers and may be null.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class UserLocationRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("user_id")
    String user_id;

    @SerializedName("latitude")
    Double latitude;

    @SerializedName("longitude")
    Double longitude;

    public UserLocationRequest(String api_key, String user_id, Double latitude, Double longitude) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.latitude = latitude;
        this.longitude = longitude;

    }
}
