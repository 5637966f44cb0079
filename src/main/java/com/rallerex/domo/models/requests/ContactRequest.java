package com.rallerex.domo.models.requests;

import jb.c_2;

public class ContactRequest {

    @c_2("api_key")
    private String api_key;

    /**
     * The field is named email but is sent under the phone_num key.
     */
    @c_2("phone_num")
    private String email;

    public ContactRequest(String api_key, String email) {
        this.api_key = api_key;
        this.email = email;
    }
}
