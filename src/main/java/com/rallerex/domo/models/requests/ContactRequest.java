/*
 * Plain Gson body pairing the api key with a phone number; unlike most requests here it carries no
 * device token.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class ContactRequest {

    @SerializedName("api_key")
    private String api_key;

    @SerializedName("phone_num")
    private String phone_num;

    public ContactRequest(String api_key, String phone_num) {
        this.api_key = api_key;
        this.phone_num = phone_num;
    }
}
