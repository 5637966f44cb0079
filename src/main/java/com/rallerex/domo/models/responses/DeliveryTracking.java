/*
 * Carries a delivery snapshot from a JSON response: driver position, ETA, distance, and the pickup
 * and drop-off coordinates, all stored as strings by Gson.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Delivery Tracking
 */

public class DeliveryTracking {

    /**
     * Coordinates are strings, so callers must parse them into numbers before any numeric use; a
     * missing key gives null.
     */
    @SerializedName("driver_lat")
    private String driverLat;

    @SerializedName("driver_long")
    private String driverLong;

    @SerializedName("eta")
    private String eta;

    @SerializedName("distance")
    private String distance;

    @SerializedName("pickup_lat")
    private String pickupLat;

    @SerializedName("pickup_long")
    private String pickupLong;

    @SerializedName("dropoff_lat")
    private String dropoffLat;

    @SerializedName("dropoff_long")
    private String dropoffLong;

    public String getDriverLat() {
        return driverLat;
    }

    public String getDriverLong() {
        return driverLong;
    }

    public String getEta() {
        return eta;
    }
}
