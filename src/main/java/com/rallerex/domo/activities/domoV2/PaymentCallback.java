/*
 * Third step of the payment chain: HashCallback queues the payment creation with this callback.
 * The QR text in the reply is decrypted with the activity's decryptAes and the qr_password string,
 * then parsed as key-value pairs. The orderRef it holds goes to openPocketApp together with the
 * stored amount and the encoded order text.
 */
package com.rallerex.domo.activities.domoV2;

import android.widget.Toast;

import com.rallerex.domo.R;
import com.rallerex.domo.models.responses.PaymentCreateResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Decrypts the payment QR and opens the Pocket app with its order reference
class PaymentCallback implements Callback<PaymentCreateResponse> {
    private final HashCallback hashCallback;

    PaymentCallback(HashCallback hashCallback) {
        this.hashCallback = hashCallback;
    }

    @Override
    public void onResponse(Call<PaymentCreateResponse> call, Response<PaymentCreateResponse> response) {
        if (response.isSuccessful() && response.body() != null) {
            PaymentCreateResponse paymentCreateResponse = response.body();
            String qrCode = paymentCreateResponse.getQr();
            String decryptedString;
            try {
                // Any exception from decoding or decrypting becomes null, which skips the launch
                // below with no message to the user.
                decryptedString = hashCallback.orderIdCallback.activity.decryptAes(qrCode, hashCallback.orderIdCallback.activity.getString(R.string.qr_password));
            } catch (Exception e) {
                e.printStackTrace();
                decryptedString = null;
            }

            // The text is read as pairs split by <and>, each written key<eq>value; text without
            // the command pair is ignored with no message.
            if (decryptedString != null && decryptedString.contains("<and>command<eq>payfixqr")) {
                String[] parts = decryptedString.split("<and>");
                // Stays empty when no orderRef pair exists; if several exist, the last one wins.
                String orderRef = "";
                for (String part : parts) {
                    // Limit -1 keeps a trailing empty value, so "orderRef<eq>" gives ["orderRef",
                    // ""] and the second element is not dropped.
                    String[] keyValue = part.split("<eq>", -1);
                    if ("orderRef".equals(keyValue[0])) {
                        orderRef = keyValue[1];
                    }
                }
                // The amount goes as whole cents in text, e.g. 725 becomes "725"; the order id is
                // the activity's own orderId, not the payment-service id.
                hashCallback.orderIdCallback.activity.openPocketApp(String.valueOf(hashCallback.amountInCents), orderRef, hashCallback.orderIdCallback.activity.orderId, hashCallback.encodedDescription);
            }
        } else {
            Toast.makeText(hashCallback.orderIdCallback.activity, "Payment could not be created, please try again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<PaymentCreateResponse> call, Throwable t) {
        System.out.println("=== error createResponse " + t);
        Toast.makeText(hashCallback.orderIdCallback.activity, "Payment could not be created, please try again", Toast.LENGTH_SHORT).show();
    }
}
