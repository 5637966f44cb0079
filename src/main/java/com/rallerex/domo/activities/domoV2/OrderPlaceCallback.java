/*
 * Last step of the payment flow, queued by PaymentStatusCallback once the payment status is 1; it
 * handles the order-placement reply. Codes 200 and 428 open the review screen and other codes
 * toast. A timed-out request is handed to confirmOrderAfterTimeout, which looks the order up.
 */
package com.rallerex.domo.activities.domoV2;

import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.SocketTimeoutException;

class OrderPlaceCallback implements Callback<Object> {
    private final PaymentStatusCallback paymentStatusCallback;

    OrderPlaceCallback(PaymentStatusCallback paymentStatusCallback) {
        this.paymentStatusCallback = paymentStatusCallback;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {

        System.out.println(" === OrdersPlaceResponse code " + response.code());

        // Dismiss payment popup
        if (paymentStatusCallback.activity.paymentPopup != null && paymentStatusCallback.activity.paymentPopup.isShowing()) {
            // Closed before the code is checked, so the popup goes away on success and error
            // replies alike; onFailure leaves it open.
            paymentStatusCallback.activity.paymentPopup.dismiss();
        }

        // 428 is handled exactly like 200.
        if (response.code() == 200 || response.code() == 428) {

            paymentStatusCallback.activity.openReviewOrder();

        } else {
            Toast.makeText(paymentStatusCallback.activity, "Order failed. Please try again.", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        System.out.println("=== OrdersPlaceResponse API failed: " + t.getMessage());
        t.printStackTrace();
        // A timeout leaves the outcome unknown, so the order is looked up instead of being
        // reported as failed; confirmOrderAfterTimeout closes the popup only if it finds the
        // order.
        if (t instanceof SocketTimeoutException) {
            System.out.println("=== Timeout detected, checking if order was placed...");

            // Check whether the order went through
            paymentStatusCallback.activity.confirmOrderAfterTimeout(paymentStatusCallback.activity.orderId);
        } else {
            t.printStackTrace();
            Toast.makeText(paymentStatusCallback.activity, "Order failed. Please try again.", Toast.LENGTH_LONG).show();
        }
    }
}
