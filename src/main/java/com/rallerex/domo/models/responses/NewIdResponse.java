/*
 * Holds the new_id a create call returns; since it is a primitive int, it reads 0 when the key is
 * absent.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

public class NewIdResponse {

    @SerializedName("new_id")
    private int new_id;

    public NewIdResponse() {
    }

    public int getNewId() {
        return new_id;
    }
}
