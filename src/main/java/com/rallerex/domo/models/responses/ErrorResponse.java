/*
 * Error payload parsed by Gson, with a message and a numeric severity level.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Error Response
 */

public class ErrorResponse {

    /**
     * Declared as Integer, so it is null when the response omits the key.
     */
    @SerializedName("severity_level")
    private Integer severityLevel;

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public Integer getSeverityLevel() {
        return severityLevel;
    }
}
