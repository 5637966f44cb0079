/*
 * Holds one business-hours record that Gson parses from JSON, with each key mapped to its field by
 * SerializedName. Every field is a String, including the day and the times, so callers must parse
 * any numbers or times themselves. Getters exist only for id, description, day and the start and
 * end times.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

public class BusinessHours {

    @SerializedName("id") private String id;
    @SerializedName("merchant_id") private String merchant_id;
    @SerializedName("description") private String description;
    @SerializedName("type_id") private String type_id;
    @SerializedName("start_time") private String start_time;
    @SerializedName("end_time") private String end_time;
    @SerializedName("day") private String day;
    @SerializedName("close_date_start") private String close_date_start;
    @SerializedName("close_date_end") private String close_date_end;
    @SerializedName("deleted") private String deleted;

    public BusinessHours() {

    }

    public String getDay() {
        return day;
    }

    public String getDescription() {
        return description;
    }

    public String getEndTime() {
        return end_time;
    }

    public String getId() {
        return id;
    }

    public String getStartTime() {
        return start_time;
    }

}
