/*
 * Gson-filled address entry in which a missing JSON key leaves its field null. latitude and
 * longitude are parsed but have no getter, so only id, name and address can be read.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

public class AddressResponse {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("address")
    private String address;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;


    public AddressResponse() {
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
