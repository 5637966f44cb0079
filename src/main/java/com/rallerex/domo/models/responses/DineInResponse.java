/*
 * Holds a single dine_in_available flag as a string, so callers compare text rather than test a
 * boolean.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

public class DineInResponse {

    @SerializedName("dine_in_available")
    private String dine_in_available;

    public DineInResponse() {}

    public String getDineInAvailable() {
        return dine_in_available;
    }
}
