/*
 * Payment-status polling step, with a fresh instance for each poll made by pollPaymentStatus.
 * Status id 1 ends the loop by queueing the order placement on base_url with an
 * OrderPlaceCallback. Any other status, an error reply or a failure posts runnables[0] on the
 * handler again after 3000 ms, which calls pollPaymentStatus once more. Within this class the loop
 * has no attempt limit and stops only on status 1.
 */
package com.rallerex.domo.activities.domoV2;

import android.os.Handler;
import android.widget.Toast;

import com.rallerex.domo.R;
import com.rallerex.domo.models.requests.OrdersPlaceRequest;
import com.rallerex.domo.models.responses.PaymentStatusResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import api.DomoApi;

class PaymentStatusCallback implements Callback<PaymentStatusResponse> {

    final PlaceOrderCheckV2Activity activity;
    /**
     * Value read from default preferences under the firebase_token key by showPocketPayment, sent
     * as the last field of the order request.
     */
    private final String token;
    private final Handler handler;
    /**
     * Shared with showPocketPayment; runnables[0] calls pollPaymentStatus, so posting it repeats
     * the poll.
     */
    private final Runnable[] runnables;

    PaymentStatusCallback(PlaceOrderCheckV2Activity activity, String token, Handler handler, Runnable[] runnables) {
        this.activity = activity;
        this.token = token;
        this.handler = handler;
        this.runnables = runnables;
    }

    @Override
    public void onResponse(Call<PaymentStatusResponse> call, Response<PaymentStatusResponse> response) {
        if (response.isSuccessful() && response.body() != null) {
            PaymentStatusResponse statusResponse = response.body();
            System.out.println("=== statusResponse status id: " + statusResponse.getStatusId());

            // Only status 1 places the order; every other value polls again.
            if (statusResponse.getStatusId() == 1) {
                // A new Retrofit on base_url, separate from the pocket_url service that does the
                // polling; deliveryDate and deliveryTime each fill two fields of the request.
                Call<Object> placeOrderCall = new Retrofit.Builder()
                        .baseUrl(activity.getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(DomoApi.class)
                        .placeOrderV14(new OrdersPlaceRequest(
                                activity.getString(R.string.api_key_test),
                                activity.session.getUser().getUserId(),
                                activity.orderId,
                                activity.deliveryMethodId,
                                activity.stripeToken, // referring to token
                                activity.addressId,
                                activity.couponId,
                                activity.deliveryDate,
                                activity.deliveryTime,
                                activity.deliveryDate,
                                activity.deliveryTime,
                                token
                        ));
                System.out.println("=== userId: " + activity.session.getUser().getUserId());
                System.out.println("=== orderId: " + activity.orderId);
                System.out.println("=== deliveryMethodId: " + activity.deliveryMethodId);
                System.out.println("=== addressId: " + activity.addressId);
                System.out.println("=== couponId: " + activity.couponId);
                System.out.println("=== deliveryDate: " + activity.deliveryDate);
                System.out.println("=== deliveryTime: " + activity.deliveryTime);
                // Prints the status poll's response code, since the order call has not been sent
                // yet.
                System.out.println(" === OrdersPlaceResponse code " + response.code());

                // Nothing is re-posted on this path, and that is what ends the polling;
                // OrderPlaceCallback reaches the activity through this object.
                placeOrderCall.enqueue(new OrderPlaceCallback(this));

            } else {
                handler.postDelayed(runnables[0], 3000);
            }
        } else {
            handler.postDelayed(runnables[0], 3000);
        }
    }

    @Override
    public void onFailure(Call<PaymentStatusResponse> call, Throwable t) {
        System.out.println("=== PaymentStatus API failed: " + t);
        Toast.makeText(activity, "Retrying payment status...", Toast.LENGTH_SHORT).show();
        // Failures toast and keep polling at the same 3000 ms pace.
        handler.postDelayed(runnables[0], 3000);
    }

}
