/*
 * Describes the driver for a ride, with name, photo, phone, vehicle details and current position,
 * plus the trip address and pickup and drop-off coordinates. Gson stores all of them as strings.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Ride Driver Details
 */

public class RideDriverDetails {

    @SerializedName("driver")
    private String driver;

    @SerializedName("pic")
    private String pic;

    /**
     * Driver coordinates use the same key names as DeliveryTracking, but the two classes are
     * separate and are parsed independently.
     */
    @SerializedName("driver_lat")
    private String driverLat;

    @SerializedName("driver_long")
    private String driverLong;

    @SerializedName("phone_num")
    private String phoneNum;

    /**
     * Plate, colour and car type are plain text from the server.
     */
    @SerializedName("plate_license")
    private String plateLicense;

    @SerializedName("car_colour")
    private String carColour;

    @SerializedName("car_type")
    private String carType;

    @SerializedName("address")
    private String address;

    /**
     * Pickup and drop-off coordinates stay strings; callers parse them before numeric use, and a
     * missing key yields null.
     */
    @SerializedName("pickup_lat")
    private String pickupLat;

    @SerializedName("pickup_long")
    private String pickupLong;

    @SerializedName("dropoff_lat")
    private String dropoffLat;

    @SerializedName("dropoff_long")
    private String dropoffLong;

    public String getAddress() {
        return address;
    }

    public String getCarType() {
        return carType;
    }

    public String getDriver() {
        return driver;
    }

    public String getDriverLat() {
        return driverLat;
    }

    public String getDriverLong() {
        return driverLong;
    }

    public String getDropoffLat() {
        return dropoffLat;
    }

    public String getDropoffLong() {
        return dropoffLong;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPic() {
        return pic;
    }

    public String getPlateLicense() {
        return plateLicense;
    }
}
