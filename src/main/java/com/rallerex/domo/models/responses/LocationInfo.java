/*
 * A named location from a JSON response holding a title, address, coordinates and district, each
 * filled by Gson from its annotated key and returned unchanged.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Location Info
 */

public class LocationInfo {

    @SerializedName("title")
    private String title;

    @SerializedName("address")
    private String address;

    /**
     * The short keys "lat" and "long" map to latitude and longitude; both stay strings, so callers
     * must parse them before numeric use.
     */
    @SerializedName("lat")
    private String latitude;

    @SerializedName("long")
    private String longitude;

    @SerializedName("district")
    private String district;

    @SerializedName("district_id")
    private String districtId;

    public String getAddress() {
        return address;
    }

    public String getDistrict() {
        return district;
    }

    public String getDistrictId() {
        return districtId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTitle() {
        return title;
    }
}
