package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class ContactRequest {

    @SerializedName("api_key")
    private String api_key;

    /**
     * The field is named email but is sent under the phone_num key.
     */
    @SerializedName("phone_num")
    private String email;

    public ContactRequest(String api_key, String email) {
        this.api_key = api_key;
        this.email = email;
    }
}
