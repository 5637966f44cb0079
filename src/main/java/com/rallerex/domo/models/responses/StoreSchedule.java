/*
 * A merchant's weekly schedule parsed by Gson, with an open flag, an opening time and a closing
 * time for each day: twenty-one day fields plus the merchant id. Every value is a string returned
 * unchanged, so callers pick the getter for the day they need and parse the times themselves.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Store Schedule
 */

public class StoreSchedule {

    @SerializedName("merchant_id")
    String merchantId;

    /**
     * Each day follows the same three-key pattern, store_open_, open_time_ and close_time_,
     * followed by a three-letter day suffix; a new day field must follow that naming.
     */
    @SerializedName("store_open_mon")
    String storeOpenMon;

    @SerializedName("open_time_mon")
    String openTimeMon;

    @SerializedName("close_time_mon")
    String closeTimeMon;

    @SerializedName("store_open_tue")
    String storeOpenTue;

    @SerializedName("open_time_tue")
    String openTimeTue;

    @SerializedName("close_time_tue")
    String closeTimeTue;

    @SerializedName("store_open_wed")
    String storeOpenWed;

    @SerializedName("open_time_wed")
    String openTimeWed;

    @SerializedName("close_time_wed")
    String closeTimeWed;

    @SerializedName("store_open_thu")
    String storeOpenThu;

    @SerializedName("open_time_thu")
    String openTimeThu;

    @SerializedName("close_time_thu")
    String closeTimeThu;

    @SerializedName("store_open_fri")
    String storeOpenFri;

    @SerializedName("open_time_fri")
    String openTimeFri;

    @SerializedName("close_time_fri")
    String closeTimeFri;

    @SerializedName("store_open_sat")
    String storeOpenSat;

    @SerializedName("open_time_sat")
    String openTimeSat;

    @SerializedName("close_time_sat")
    String closeTimeSat;

    /**
     * Sunday's fields come last, so the fields run Monday to Sunday; Gson matches by key name, so
     * reordering the fields does not change parsing.
     */
    @SerializedName("store_open_sun")
    String storeOpenSun;

    @SerializedName("open_time_sun")
    String openTimeSun;

    @SerializedName("close_time_sun")
    String closeTimeSun;

    /**
     * Getters are ordered alphabetically by day name rather than in week order, so Friday comes
     * first.
     */
    public String getCloseTimeFri() {
        return closeTimeFri;
    }

    public String getCloseTimeMon() {
        return closeTimeMon;
    }

    public String getCloseTimeSat() {
        return closeTimeSat;
    }

    public String getCloseTimeSun() {
        return closeTimeSun;
    }

    public String getCloseTimeThu() {
        return closeTimeThu;
    }

    public String getCloseTimeTue() {
        return closeTimeTue;
    }

    public String getCloseTimeWed() {
        return closeTimeWed;
    }

    public String getOpenTimeFri() {
        return openTimeFri;
    }

    public String getOpenTimeMon() {
        return openTimeMon;
    }

    public String getOpenTimeSat() {
        return openTimeSat;
    }

    public String getOpenTimeSun() {
        return openTimeSun;
    }

    public String getOpenTimeThu() {
        return openTimeThu;
    }

    public String getOpenTimeTue() {
        return openTimeTue;
    }

    public String getOpenTimeWed() {
        return openTimeWed;
    }

    /**
     * Open flags are returned as raw strings; nothing here converts them to booleans.
     */
    public String getStoreOpenFri() {
        return storeOpenFri;
    }

    public String getStoreOpenMon() {
        return storeOpenMon;
    }

    public String getStoreOpenSat() {
        return storeOpenSat;
    }

    public String getStoreOpenSun() {
        return storeOpenSun;
    }

    public String getStoreOpenThu() {
        return storeOpenThu;
    }

    public String getStoreOpenTue() {
        return storeOpenTue;
    }

    public String getStoreOpenWed() {
        return storeOpenWed;
    }
}
