/*
 * Second step of the payment chain that begins in requestPocketOrder. OrderIdCallback queues the
 * hash request with this callback, and this callback queues the payment creation with a
 * PaymentCallback built on itself. It carries the amount and both forms of the order text forward,
 * and reaches the activity's newOrderId, siteUrl and callbackUrl through orderIdCallback. Any
 * error ends the chain with a toast.
 */
package com.rallerex.domo.activities.domoV2;

import android.widget.Toast;

import com.rallerex.domo.R;
import com.rallerex.domo.models.requests.PaymentHashRequest;
import com.rallerex.domo.models.responses.HashedDataResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Receives the hashed payment data and creates the Pocket payment
class HashCallback implements Callback<HashedDataResponse> {
    /**
     * Back-reference to the previous step; its activity and api fields are the shared state this
     * step and PaymentCallback use.
     */
    final OrderIdCallback orderIdCallback;
    /**
     * Whole cents computed once by OrderIdCallback, e.g. finalPrice 7.25 gives 725, sent in the
     * hash request and later as "725" to openPocketApp.
     */
    final int amountInCents;
    final String orderDescription;
    /**
     * URL-encoded copy of orderDescription, kept only for PaymentCallback to pass to
     * openPocketApp.
     */
    final String encodedDescription;

    HashCallback(OrderIdCallback orderIdCallback, int amountInCents, String orderDescription, String encodedDescription) {
        this.orderIdCallback = orderIdCallback;
        this.amountInCents = amountInCents;
        this.orderDescription = orderDescription;
        this.encodedDescription = encodedDescription;
    }

    @Override
    public void onResponse(Call<HashedDataResponse> call, Response<HashedDataResponse> response) {
        if (response.isSuccessful() && response.body() != null) {
            HashedDataResponse hashedDataResponse = response.body();
            String hashedData = hashedDataResponse.getHashedData();
            // Argument order must match the PaymentHashRequest constructor; newOrderId was written
            // to the activity by OrderIdCallback before it queued this request.
            PaymentHashRequest paymentHashRequest = new PaymentHashRequest(
                    orderIdCallback.activity.getString(R.string.api_key_payment_pocket),
                    orderIdCallback.activity.getString(R.string.salt_payment_pocket),
                    hashedData,
                    amountInCents,
                    0, 0, 0, 0,
                    "Order Total",
                    "string", "string", "string", "string",
                    orderIdCallback.activity.newOrderId,
                    orderDescription,
                    "description",
                    orderIdCallback.activity.siteUrl,
                    orderIdCallback.activity.callbackUrl,
                    0,
                    "string",
                    "string"
            );
            // Passing this lets PaymentCallback read amountInCents and encodedDescription once the
            // payment exists.
            orderIdCallback.api.createPayment(paymentHashRequest).enqueue(new PaymentCallback(this));
        } else {
            System.out.println("=== error HashResponse code " + response.code());
            Toast.makeText(orderIdCallback.activity, "Payment could not be created", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<HashedDataResponse> call, Throwable t) {
        System.out.println("=== error HashResponse " + t);
        Toast.makeText(orderIdCallback.activity, "Payment could not be created", Toast.LENGTH_LONG).show();
    }
}
