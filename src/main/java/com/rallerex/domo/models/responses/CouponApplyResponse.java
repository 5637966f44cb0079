/*
 * Result of applying a coupon, read field by field through getters. All four values, including
 * status and discount_amount, arrive as strings, so callers compare or parse them themselves.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

public class CouponApplyResponse {

    @SerializedName("message")
    private String message;
    @SerializedName("status")
    private String status;
    @SerializedName("coupon_id")
    private String coupon_id;
    @SerializedName("discount_amount")
    private String discount_amount;

    public CouponApplyResponse() {
    }

    public String getCouponId() {
        return coupon_id;
    }

    public String getDiscountAmount() {
        return discount_amount;
    }
    public String getMessage() {
        return message;
    }
    public String getStatus() {
        return status;
    }
}
