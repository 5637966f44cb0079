package com.rallerex.domo.models.responses;

/**
 * latitude and longitude are parsed as strings but have no getters.
 */
public class AddressResponse {

    @jb.c_2("id")
    private String id;
    @jb.c_2("name")
    private String name;
    @jb.c_2("address")
    private String address;
    @jb.c_2("latitude")
    private String latitude;
    @jb.c_2("longitude")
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
