/*
 * Holds a merchant's break entry for each weekday and a list of closing hours, parsed by Gson from
 * a JSON response. Each weekday has its own string field and getter.
 */
package com.rallerex.domo.models.responses;

import java.util.ArrayList;
import com.rallerex.domo.models.objects.BusinessHours;
import com.google.gson.annotations.SerializedName;

/**
 * Break Schedule
 */

public class BreakSchedule {

    /**
     * Each weekday's break is kept as a raw string with no parsing here, so an absent day reads as
     * null.
     */
    @SerializedName("break_mon")
    private String breakMon;

    @SerializedName("break_tue")
    private String breakTue;

    @SerializedName("break_wed")
    private String breakWed;

    @SerializedName("break_thu")
    private String breakThu;

    @SerializedName("break_fri")
    private String breakFri;

    @SerializedName("break_sat")
    private String breakSat;

    @SerializedName("break_sun")
    private String breakSun;

    @SerializedName("closing_hours")
    private ArrayList<BusinessHours> closingHours;

    public String getBreakFri() {
        return breakFri;
    }

    public String getBreakMon() {
        return breakMon;
    }

    public String getBreakSat() {
        return breakSat;
    }

    public String getBreakSun() {
        return breakSun;
    }

    public String getBreakThu() {
        return breakThu;
    }

    public String getBreakTue() {
        return breakTue;
    }

    public String getBreakWed() {
        return breakWed;
    }

    /**
     * Returns the list Gson built, not a copy, so changes a caller makes show in this object; it
     * is null if the key is missing.
     */
    public ArrayList<BusinessHours> getClosingHours() {
        return closingHours;
    }
}
