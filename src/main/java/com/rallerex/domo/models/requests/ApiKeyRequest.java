/*
 * Wraps a single api_key string, serialized by Gson under that key.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class ApiKeyRequest {
    @SerializedName("api_key")
    String api_key;

    public ApiKeyRequest(String api_key) {
        this.api_key = api_key;
    }
}
