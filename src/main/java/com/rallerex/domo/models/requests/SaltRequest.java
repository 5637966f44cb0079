package com.rallerex.domo.models.requests;

import jb.c_2;

/**
 * Request body holding only the API key and a salt.
 */
public class SaltRequest {

    @c_2("api_key")
    String api_key;


    @c_2("salt")
    String salt;

    public SaltRequest(String api_key, String salt) {
        this.api_key = api_key;
        this.salt = salt;
    }

}
