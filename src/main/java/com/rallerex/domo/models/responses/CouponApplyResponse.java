package com.rallerex.domo.models.responses;

/**
 * Result of applying a coupon. discount_amount is a string, so parse it before any arithmetic.
 */
public class CouponApplyResponse {

    @jb.c_2("message")
    private String message;
    @jb.c_2("status")
    private String status;
    @jb.c_2("coupon_id")
    private String coupon_id;
    @jb.c_2("discount_amount")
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
