/*
 * One year's sales as read from JSON: the year as a String and, under the key sale, a list of
 * MonthlySales entries.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class YearlySales {

    @SerializedName("year") String year ;
    @SerializedName("sale") ArrayList<MonthlySales> sale ;

    public YearlySales() {

    }

    public ArrayList<MonthlySales> getSale() {
        return sale;
    }

    public String getYear() {
        return year;
    }
}
