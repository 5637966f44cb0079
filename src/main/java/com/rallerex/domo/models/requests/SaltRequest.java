/*
 * Smallest request body here: the api key and a salt string, with nothing read from the device.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class SaltRequest {

    @SerializedName("api_key")
    String api_key;


    @SerializedName("salt")
    String salt;

    public SaltRequest(String api_key, String salt) {
        this.api_key = api_key;
        this.salt = salt;
    }

}
