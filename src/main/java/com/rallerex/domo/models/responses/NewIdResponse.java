package com.rallerex.domo.models.responses;

/**
 * new_id is a primitive int, so a missing key reads as 0, not null.
 */
public class NewIdResponse {

    @jb.c_2("new_id")
    private int new_id;

    public NewIdResponse() {
    }

    public int getNewId() {
        return new_id;
    }
}
