/*
 * Minimum-order reply whose numeric min_order is exposed only as text.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

public class MinOrderResponse {
    @SerializedName("min_order")
    private Double min_order;
    @SerializedName("status")
    private String status;

    public MinOrderResponse() {
    }

    /**
     * Formats to two decimals using the default locale, e.g. 12.5 becomes "12.50", or "12,50"
     * where a comma is the decimal separator; a missing value prints as "null".
     */
    public String getMinOrder() {
        return String.format("%.2f", this.min_order);
    }
}
