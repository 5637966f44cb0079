/*
 * First reply step of the payment chain: requestPocketOrder queues the new-order-id request with
 * this callback. On success it stores the id on the activity, converts finalPrice to cents, builds
 * the order text from vendorName and orderId, and queues the hash request. The HashCallback it
 * creates carries the amount and both text forms onward. Errors end the chain with a toast.
 */
package com.rallerex.domo.activities.domoV2;

import android.widget.Toast;

import com.rallerex.domo.R;
import com.rallerex.domo.models.requests.PaymentRequest;
import com.rallerex.domo.models.responses.NewIdResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import api.DomoApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

// Receives the new Pocket order id and requests the payment hash
class OrderIdCallback implements Callback<NewIdResponse> {
    final PlaceOrderCheckV2Activity activity;
    /**
     * Service built by requestPocketOrder on the pocket_url base; HashCallback reuses it to create
     * the payment.
     */
    final DomoApi api;

    OrderIdCallback(PlaceOrderCheckV2Activity activity, DomoApi domoApi) {
        this.activity = activity;
        this.api = domoApi;
    }

    @Override
    public void onResponse(Call<NewIdResponse> call, Response<NewIdResponse> response) {
        if (response.isSuccessful() && response.body() != null) {
            NewIdResponse newIdResponse = response.body();
            // Kept on the activity because HashCallback and pollPaymentStatus read it from there
            // later.
            activity.newOrderId = newIdResponse.getNewId();

            System.out.println("finalPriceValue sini : " + activity.finalPrice);
            // Math.round returns a long that the cast narrows to int, e.g. 7.25 becomes 725.0 and
            // then 725.
            int orderTotalInCents = (int) Math.round(activity.finalPrice * 100);

            // e.g. vendor "Cafe" and order "55" give "Cafe - ORDER ID 55"; this plain text goes
            // into both payment requests.
            String orderRef = activity.vendorName + " - ORDER ID " + activity.orderId;
            String encodedOrderRef;
            try {
                // Form encoding turns spaces into '+' and leaves '-' as is, so the example becomes
                // "Cafe+-+ORDER+ID+55".
                encodedOrderRef = URLEncoder.encode(orderRef, StandardCharsets.UTF_8.toString());
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this catch only satisfies the checked
                // exception.
                throw new RuntimeException(e);
            }

            // 2 Call HashData
            PaymentRequest paymentRequest = new PaymentRequest(
                    activity.getString(R.string.api_key_payment_pocket),
                    activity.getString(R.string.salt_payment_pocket),
                    orderTotalInCents,
                    "Order Total",
                    0,
                    0,
                    0,
                    0,
                    activity.newOrderId,
                    orderRef,
                    "description",
                    activity.siteUrl,
                    activity.callbackUrl,
                    0
            );
            // The same orderTotalInCents value goes to HashCallback, so the hash request and the
            // payment request carry one amount.
            api.getPaymentHash(paymentRequest).enqueue(new HashCallback(this, orderTotalInCents, orderRef, encodedOrderRef));
        } else {
            Toast.makeText(activity, "Unable to start payment. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<NewIdResponse> call, Throwable t) {
        System.out.println("=== error NewOrderIdResponse " + t);
        Toast.makeText(activity, "Unable to start payment. Please try again.", Toast.LENGTH_SHORT).show();
    }
}
