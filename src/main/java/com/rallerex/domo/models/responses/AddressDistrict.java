/*
 * Gson-parsed response holding an address and its district, each field filled from the JSON key in
 * its annotation; callers read the address and the district id.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Address District
 */

public class AddressDistrict {

    @SerializedName("address")
    private String address;

    @SerializedName("district")
    private String district;

    @SerializedName("district_id")
    private String districtId;

    public String getAddress() {
        return address;
    }

    public String getDistrictId() {
        return districtId;
    }
}
