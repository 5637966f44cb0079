/*
 * Wraps the single hashed_data string from a JSON response, returned unchanged by its getter.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Hashed Data Response
 */

public class HashedDataResponse {

    @SerializedName("hashed_data")
    private String hashedData;

    public String getHashedData() {
        return hashedData;
    }
}
