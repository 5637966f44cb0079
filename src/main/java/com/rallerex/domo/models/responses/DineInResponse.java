package com.rallerex.domo.models.responses;

/**
 * The availability flag is kept as the raw string from the reply.
 */
public class DineInResponse {

    @jb.c_2("dine_in_available")
    private String dine_in_available;

    public DineInResponse() {}

    public String getDineInAvailable() {
        return dine_in_available;
    }
}
