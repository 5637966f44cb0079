/*
 * Two status flags from a JSON response, is_linked and is_pocket_user, kept as strings, so callers
 * compare text rather than booleans.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Pocket Link Status
 */

public class PocketLinkStatus {

    @SerializedName("is_linked")
    private String isLinked;

    @SerializedName("is_pocket_user")
    private String isPocketUser;

    public String getIsLinked() {
        return isLinked;
    }

    public String getIsPocketUser() {
        return isPocketUser;
    }
}
