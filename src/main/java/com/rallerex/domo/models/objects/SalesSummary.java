/*
 * Sales totals read by Gson from JSON: a count and a total, both Strings, plus a nested sales list
 * of the same type that has no getter.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SalesSummary {

    @SerializedName("sales_number") String sales_number ;
    @SerializedName("total_sales") String total_sales ;
    @SerializedName("sales") ArrayList<SalesSummary> sales ;

    public SalesSummary() {

    }

    public String getSalesNumber() {
        return sales_number;
    }

    public String getTotalSales() {
        return total_sales;
    }
}
