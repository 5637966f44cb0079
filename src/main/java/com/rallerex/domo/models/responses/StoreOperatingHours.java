/*
 * Store availability parsed by Gson: status, open flag, opening and closing times, minimum order,
 * and seven per-day values. The status is stored as text but read back as an Integer.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Store Operating Hours
 */

public class StoreOperatingHours {

    @SerializedName("status")
    private String status;

    @SerializedName("open")
    private String open;

    @SerializedName("opening_time")
    private String openingTime;

    @SerializedName("closing_time")
    private String closingTime;

    /**
     * Uses Double and Integer wrappers, so absent keys stay null and unboxing them would throw.
     */
    @SerializedName("minimum_order")
    private Double minimumOrder;

    @SerializedName("minimum_order_reached")
    private Integer minimumOrderReached;

    @SerializedName("day1")
    private Integer day1;

    @SerializedName("day2")
    private Integer day2;

    @SerializedName("day3")
    private Integer day3;

    @SerializedName("day4")
    private Integer day4;

    @SerializedName("day5")
    private Integer day5;

    @SerializedName("day6")
    private Integer day6;

    @SerializedName("day7")
    private Integer day7;

    public Double getMinimumOrder() {
        return minimumOrder;
    }

    public Integer getMinimumOrderReached() {
        return minimumOrderReached;
    }

    public String getOpen() {
        return open;
    }

    /**
     * Parses the stored text on every call: "1" gives 1, while null or non-numeric text throws
     * NumberFormatException.
     */
    public Integer getStatus() {
        return Integer.valueOf(status);
    }
}
