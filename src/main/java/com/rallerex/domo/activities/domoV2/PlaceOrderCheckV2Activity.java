/*
 * Checkout confirmation screen that prices the cart, places the order and, for card "3", takes an
 * external payment before placing it. onCreate reads order details from the intent, fetches the
 * priced receipt that sets orderId and finalPrice, and builds the result dialogs. Place order goes
 * through fetchWarningAndProceed either to submitOrder, which checks store hours, places the order
 * and confirms it with checkOrderStatus, or to the payment chain from requestPocketOrder through
 * OrderIdCallback, HashCallback and PaymentCallback to openPocketApp. onNewIntent then polls
 * payment status until the order is placed and reviewed. Package-private fields are the state
 * those callbacks share.
 */
package com.rallerex.domo.activities.domoV2;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.AccountActivitiesActivity;
import com.rallerex.domo.activities.user.StoresViewAllActivity;
import com.rallerex.domo.models.requests.DeliveryOrderRequest;
import com.rallerex.domo.models.requests.MerchantPriceRequest;
import com.rallerex.domo.models.requests.OrderRequest;
import com.rallerex.domo.models.requests.OrderSaltRequest;
import com.rallerex.domo.models.requests.OrderTokenRequest;
import com.rallerex.domo.models.requests.OrderTokenRequest2;
import com.rallerex.domo.models.requests.CustomerRequest;
import com.rallerex.domo.models.requests.ProductOrderRequest;
import com.rallerex.domo.models.requests.SaltRequest;
import com.rallerex.domo.models.responses.ErrorResponse;
import com.rallerex.domo.models.responses.MerchantInfoResponse;
import com.rallerex.domo.models.responses.MinOrderResponse;
import com.rallerex.domo.models.responses.NewIdResponse;
import com.rallerex.domo.models.responses.OrderDetailResponse;
import com.rallerex.domo.models.responses.OrderReceipt;
import com.rallerex.domo.models.responses.OrderStatusResponse2;
import com.rallerex.domo.models.responses.PaymentStatusResponse;
import com.rallerex.domo.models.responses.StoreOperatingHours;

import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import api.DomoApi;

import app.adapters2.CartItemAdapter;
import app.adapters2.StoreListAdapter3;
import app.db.DatabaseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import helpers.CartHelper;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PlaceOrderCheckV2Activity extends AppCompatActivity {

    private ImageView homeButton;
    private TextView vendorNameLabel, deliveryTimeLabel, deliveryAddressLabel, methodLabel,
            contactLabel, totalItemsLabel, addressLabel, paymentMethodLabel, orderIdLabel, finalPriceLabel;
    private TextView deliveryTimeLbl, deliveryTypeLabel, deliveryByLabel, serviceFeeLabel, serviceFeePrice;
    private Button placeOrderButton;
    private Button pleaseWaitButton;
    private ImageView arrowImage;
    private LinearLayout serviceFeeLayout;
    private RecyclerView productsRecycler;
    private Dialog successDialog;
    private Dialog okDialog;
    private Dialog warningDialog = null;
    private Dialog errorDialog;
    private AlertDialog domoXtraDialog;
    /**
     * Receipt from getOrderPriceV8, set only on a 200 reply; its order id and totals feed orderId,
     * finalPrice and the labels.
     */
    private OrderReceipt checkoutResponse;
    /**
     * Payment choice from the intent. "3" takes the external-payment path in
     * fetchWarningAndProceed and replaces the payment label, and onCreate picks dialog texts by
     * "0", "2" or any other value.
     */
    private String selectedCard;
    /**
     * Order total in currency units, read by OrderIdCallback; 0.0 until the receipt reply sets it.
     */
    double finalPrice;
    private String selectedPayment;
    /**
     * Starts as the order_id extra and is replaced by the receipt's order id; checkOrderStatus,
     * the callbacks and openReviewOrder use whatever value it holds at the time.
     */
    String orderId;
    /**
     * Payment-service order id written by OrderIdCallback and read by HashCallback and
     * pollPaymentStatus; 0 until then.
     */
    int newOrderId;
    /**
     * Forced to "2" in onCreate when addressId is "0".
     */
    String deliveryMethodId;
    private String xtraSelection;
    private String cardName;
    private String userAddress;
    private String methodName;
    /**
     * Subtracted from the receipt total when finalPrice is computed; 0 when the extra is absent.
     */
    private Double discountAmount = 0.0;
    /**
     * Added to the receipt total when finalPrice is computed; 0 when the extra is absent.
     */
    private Double deliveryPrice = 0.0;
    String couponId;
    String addressId;
    String deliveryTime;
    String deliveryDate;
    private String serviceFee;
    /**
     * Cleared to an empty string for delivery orders and sent only in the pickup order request.
     */
    private String pickupLocationId;
    String method;
    /**
     * "1" skips the extra-merchant popup after a placed order and changes the method label; any
     * other value shows the popup.
     */
    private String domoXtraFlag;
    private String merchantId;
    String vendorName;
    /**
     * Local store for the cart and the signed-in user, set in onCreate from
     * DatabaseHelper.getInstance.
     */
    DatabaseHelper session;
    String stripeToken;
    /**
     * Sent as the site field of both payment-service requests.
     */
    String siteUrl = "https://www.threegmedia.com/";
    /**
     * Sent as the callback field of both payment-service requests.
     */
    String callbackUrl = "http://pocket-api.threeg.asia/callbase";
    String cipherAlgorithm = "AES";
    /**
     * Set only by showPocketPayment; OrderPlaceCallback and confirmOrderAfterTimeout close it once
     * the order is placed or found. showPaymentPopup uses its own local dialog instead.
     */
    AlertDialog paymentPopup;
    /**
     * Set in openPocketApp from the session user.
     */
    String userId;

    /**
     * Set to this activity in onCreate; dialogs, adapters and the launches in openPocketApp use
     * it.
     */
    private Context context;
    private Intent intent;

    /**
     * Asks base_url for the order's status, with the merchant and order id, after a placement
     * attempt. A 200 reply with a positive status id counts as placed: it shows the extra-merchant
     * popup or successDialog and clears this merchant's cart. Any other outcome shows okDialog.
     */
    private void checkOrderStatus(String orderId) {
        Call<OrderStatusResponse2> orderStatusCall = new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class)
                .getOrderStatus(new OrderTokenRequest2(
                        getString(R.string.api_key),
                        merchantId,
                        orderId)
                );

        System.out.println("=== is here 01" + merchantId);
        System.out.println("=== is here 01" + orderId);

        orderStatusCall.enqueue(new Callback<OrderStatusResponse2>() {
            @Override
            public void onResponse(Call<OrderStatusResponse2> call, Response<OrderStatusResponse2> response) {
                // Read before the code check but used only inside the 200 branch.
                OrderStatusResponse2 OrderStatusResponse2 = response.body();
                if (response.code() == 200) {
                    System.out.println("=== " + OrderStatusResponse2.getOrderStatusId() + " is here");
                    // The status id arrives as text: "3" becomes 3 and counts as placed, "0" falls
                    // to okDialog, and non-numeric text makes parseInt throw.
                    if (Integer.parseInt(OrderStatusResponse2.getOrderStatusId()) > 0) {
                        System.out.println("=== " + response.code());
                        // Dialogs are shown only while the activity is alive, but the cart below
                        // is cleared either way.
                        if (!isFinishing()) {
                            // Any flag other than "1" offers the extra-merchant popup for this
                            // order; "1" goes straight to successDialog.
                            if(!domoXtraFlag.equals("1")){
                                showDomoXtraPopup(PlaceOrderCheckV2Activity.this.orderId);
                            }else{
                                successDialog.show();
                            }
                        }
                        // The cart is cleared in both the helper and the database, for this
                        // merchant only.
                        CartHelper.clearStore(merchantId);
                        session.deleteProductsByStore(merchantId);
                    } else {
                        if (isFinishing()) {
                            return;
                        }
                        System.out.println("===  is here 01 " + response.code());
                        okDialog.show();
                    }
                } else {
                    if (isFinishing()) {
                        return;
                    }
                    System.out.println("===  is here 02 " + response.code());
                    okDialog.show();
                }
            }

            @Override
            public void onFailure(Call<OrderStatusResponse2> call, Throwable t) {
                if (isFinishing()) {
                    return;
                }
                System.out.println("=== is here 03 " + t);
                okDialog.show();
            }
        });
    }
    /**
     * Runs when place order is tapped and asks base_url for a warning about this order. On a 200
     * reply the user sees the message and must press proceed; any other code or a failure proceeds
     * at once. Proceeding means the delayed payment popup for card "3" and submitOrder for any
     * other card.
     */
    private void fetchWarningAndProceed() {
        Call<ErrorResponse> getWarning = new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class)
                .getWarning(new OrderTokenRequest(context, orderId));

        getWarning.enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> apiCall, Response<ErrorResponse> response) {
                System.out.println("=== GetWarningResponse : " + response.code());

                if (response.code() == 200) {
                    ErrorResponse errors = response.body();
                    // Severity 1 gives domoblue, 2 gives orange and any other value gives red,
                    // used as the dialog's top color.
                    Integer colorResId = (errors.getSeverityLevel() == 1) ? R.color.domoblue : (errors.getSeverityLevel() == 2) ? R.color.orange : R.color.red;

                    warningDialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.HORIZONTAL).setButtonsColorRes(R.color.domoblue).setTopColorRes(colorResId)
                            .setIcon(R.drawable.ic_dialog_error).setMessage(errors.getMessage()).setPositiveButton(R.string.proceed_button, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    warningDialog.dismiss();
                                    if ("3".equals(selectedCard)) {
                                        // Amount in whole cents as text, e.g. 7.25 gives "725";
                                        // showPaymentPopup later parses it back into an int.
                                        String finalPriceValue = String.valueOf((int) Math.round(finalPrice * 100));
                                        showPaymentPopupDelayed(finalPriceValue);
                                    } else {
                                        submitOrder();
                                    }
                                }
                            }).setNegativeButton(R.string.permission_cancel_button, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    warningDialog.dismiss();
                                }
                            })
                            .create();
                    warningDialog.show();
                } else {
                    // Any non-200 code is treated as having no warning.
                    if ("3".equals(selectedCard)) {
                        String finalPriceValue = String.valueOf((int) Math.round(finalPrice * 100));
                        showPaymentPopupDelayed(finalPriceValue);
                    } else {
                        submitOrder();
                    }
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> apiCall, Throwable throwable) {
                // A failed warning request does not block the order; it proceeds the same way.
                if ("3".equals(selectedCard)) {
                    String finalPriceValue = String.valueOf((int) Math.round(finalPrice * 100));
                    showPaymentPopupDelayed(finalPriceValue);
                } else {
                    submitOrder();
                }
            }
        });
    }

    //Decryption QR code yang dapat dari server pocket time request order untuk bayaran
    final String decryptAes(String userCodeInput, String saltValue) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key is exactly the password's bytes, so its length must be 16, 24 or 32 bytes or
        // init throws InvalidKeyException.
        SecretKeySpec keySpec = makeAesKey(saltValue);
        // With NoPadding the decoded input length must be a multiple of 16 bytes or doFinal throws
        // IllegalBlockSizeException, and any fill bytes the sender added stay at the end of the
        // text.
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        // The IV is a new array one block long, 16 bytes for AES, so every call decrypts with the
        // same IV.
        IvParameterSpec ivSpec = new IvParameterSpec(new byte[cipher.getBlockSize()]);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        // Base64.DEFAULT tolerates line breaks; malformed text throws IllegalArgumentException,
        // which the catch in PaymentCallback turns into null.
        byte[] decodedValue = Base64.decode(userCodeInput, Base64.DEFAULT);
        byte[] decVal2 = cipher.doFinal(decodedValue);
        // Decoded with the platform default charset, UTF-8 on Android.
        String decValue = new String(decVal2);
        if (decodedValue == null) {
            return "0";
        }
        System.out.println("==== ani :" + decValue);
        return decValue;
    }

    // The key is the raw UTF-8 bytes of the password; the digest instance is not used
    private SecretKeySpec makeAesKey(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest.getInstance("SHA-256");
        byte[] keyBytes = str.getBytes("UTF-8");
        SecretKeySpec aesKey = new SecretKeySpec(keyBytes, cipherAlgorithm);
        return aesKey;
    }

    /**
     * Cancel handler for showPocketPayment; it closes the paymentPopup field, not a dialog made by
     * showPaymentPopup.
     */
    private void dismissPaymentPopup(View v) {
        paymentPopup.dismiss(); // Dismiss the dialog when the cancel button is clicked
    }

    /**
     * One poll asks the payment service for the status of newOrderId; PaymentStatusCallback then
     * places the order or re-posts runnables[0], which calls this method again.
     */
    private void pollPaymentStatus(DomoApi domoApi, String firebaseUserId, Handler handler,
                                   Runnable[] runnables) {
        Call<PaymentStatusResponse> paymentStatusCall = domoApi.getPaymentStatus(new OrderSaltRequest(
                getString(R.string.api_key_payment_pocket),
                getString(R.string.salt_payment_pocket),
                newOrderId
        ));
        System.out.println("=== newOrderId 5 " + newOrderId);
        paymentStatusCall.enqueue(new PaymentStatusCallback(this, firebaseUserId, handler, runnables));
    }

    /**
     * Shows the waiting popup in paymentPopup and starts polling payment status on the main
     * looper, with PaymentStatusCallback re-posting every 3000 ms until status 1. Each call starts
     * its own loop with its own handler and runnable.
     */
    private void showPocketPayment() {
        View view = LayoutInflater.from(this).inflate(R.layout.custompopup_pocket_payment, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        paymentPopup = builder.create();
        paymentPopup.setView(view);

        // Hide the cancel button
        view.findViewById(R.id.tvCancel).setVisibility(View.INVISIBLE);
        // Set the click listener for the cancel button

        view.findViewById(R.id.tvCancel).setOnClickListener(v -> dismissPaymentPopup(v));

        paymentPopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back presses and outside taps leave it open; it closes through
        // dismiss calls such as those in OrderPlaceCallback and confirmOrderAfterTimeout.
        paymentPopup.setCancelable(false);
        paymentPopup.show();
        if (paymentPopup.getWindow() != null) {
            paymentPopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Initialize Retrofit call
        DomoApi domoApiPayment = new Retrofit.Builder().baseUrl(getString(R.string.pocket_url)).addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class);
        Context context = getApplicationContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Empty string when nothing is saved under the key; passed unchanged to each
        // PaymentStatusCallback as the order request's token.
        String firebaseUserId = preferences.getString(context.getString(R.string.firebase_token), "");

        // Initialize the Handler for looping the API call after 3000ms of delay
        Handler handler = new Handler(Looper.getMainLooper());
        // Define a Runnable to run the code block after 3000ms delay and repeat in a loop.

        final Runnable[] runnables = new Runnable[1];
        // The one-element array lets the lambda refer to itself, since PaymentStatusCallback posts
        // runnables[0] again after each unsettled poll.
        runnables[0] = () -> {
            // Make the API call to get payment status
            pollPaymentStatus(domoApiPayment, firebaseUserId, handler, runnables);

        };

        // Start the handler to repeatedly check every 3000ms
        handler.post(runnables[0]);
    }

    /**
     * Turns the cents text back into an int, e.g. "725" gives 725; the text always comes from
     * String.valueOf of a rounded int in fetchWarningAndProceed, so parseInt does not throw here.
     */
    private void requestPocketOrderFromString(String finalPriceValue) {
        requestPocketOrder(Integer.parseInt(finalPriceValue));
    }

    /**
     * Shows a centered, non-cancelable popup and starts the payment chain with requestPocketOrder
     * 1600 ms later. This dialog is local and not stored in paymentPopup, so the dismiss calls on
     * that field do not reach it; its cancel view closes it through DismissClickListener.
     */
    private void showPaymentPopup(String finalPriceValue) {
        View view = LayoutInflater.from(context).inflate(R.layout.custompopup_pocket_payment, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog paymentPopup = builder.create();
        paymentPopup.setView(view);

        view.findViewById(R.id.tvCancel).setOnClickListener(new DismissClickListener(this, paymentPopup));

        // Adjust the layout parameters to center the popup on the screen
        WindowManager.LayoutParams layoutParams = paymentPopup.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        paymentPopup.getWindow().setAttributes(layoutParams);

        paymentPopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        paymentPopup.setCancelable(false);
        paymentPopup.show();

        Handler handler = new Handler(Looper.getMainLooper());
        // Posted on the main looper; this delay adds to the 600 ms already spent in
        // showPaymentPopupDelayed.
        handler.postDelayed(() -> requestPocketOrderFromString(finalPriceValue), 1600);
    }

    /**
     * Applies the language saved by setAppLocale; an empty saved value keeps the current locale.
     * onCreate calls it before setContentView so the layout inflates with the chosen strings.
     */
    private void loadLanguage() {
        SharedPreferences settings = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String language = settings.getString("My Lang", "");
        if (!language.isEmpty()) {
            setAppLocale(language);
        }
    }

    /**
     * Places the order for cards other than "3". It hides the place-order button, asks url_v2
     * whether the store is open for this merchant and price, then sends a delivery or pickup order
     * to base_url. Codes 215 and 214 toast, and every other reply or failure is settled by
     * checkOrderStatus. Every path restores the button.
     */
    private void submitOrder() {

        // The button stays hidden and disabled for the whole request so a second tap cannot start
        // another submission; each callback below undoes these steps.
        final View view = findViewById(R.id.loading);
        view.setVisibility(View.VISIBLE);
        placeOrderButton.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);
        pleaseWaitButton.setVisibility(View.VISIBLE);
        placeOrderButton.setClickable(false);
        placeOrderButton.setEnabled(false);

        // The price sent is the label text, e.g. "BND 21.50", not the numeric finalPrice.
        new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .checkStoreOpen(new MerchantPriceRequest(
                        getString(R.string.api_key),
                        merchantId,
                        String.valueOf(finalPriceLabel.getText().toString())
                ))
                .enqueue(new Callback<StoreOperatingHours>() {
                    @Override
                    public void onResponse(Call<StoreOperatingHours> apiCall, Response<StoreOperatingHours> response) {
                        System.out.println("=== OPEN :" + response.code());

                        if (response.code() == 200) {
                            StoreOperatingHours operatingHours = response.body();
                            System.out.println("=== Store open status: '" + operatingHours.getOpen() + "'");
                            System.out.println(operatingHours.getOpen());

                            // Only "1" counts as open; any other value shows errorDialog and
                            // restores the button.
                            if (operatingHours.getOpen().equals("1")) {
                                Call<MinOrderResponse> placeOrderCall;
                                Callback<MinOrderResponse> placeOrderCallback;
                                // addressId "0" marks pickup, as in onCreate; any other value
                                // sends a delivery order with the address, and with the delivery
                                // date and time in the last slots.
                                if (!addressId.equals("0")) {
                                    placeOrderCall = new Retrofit.Builder()
                                            .baseUrl(getString(R.string.base_url))
                                            .addConverterFactory(GsonConverterFactory.create())
                                            .build()
                                            .create(DomoApi.class)
                                            .placeOrderV14Details(new DeliveryOrderRequest(
                                                    getString(R.string.api_key),
                                                    session.getUser().getUserId(),
                                                    orderId,
                                                    deliveryMethodId,
                                                    selectedCard,
                                                    addressId,
                                                    couponId,
                                                    "",
                                                    "",
                                                    "",
                                                    deliveryDate,
                                                    deliveryTime,
                                                    ""
                                            ));
                                    System.out.println("=== is here 11 " + session.getUser().getUserId());
                                    System.out.println("=== is here 11 " + orderId);
                                    System.out.println("=== is here 11 " + deliveryMethodId);
                                    System.out.println("=== is here 11 " + selectedCard);
                                    System.out.println("=== is here 11 " + xtraSelection);
                                    System.out.println("=== is here 11 " + couponId);
                                    System.out.println("=== is here 11 " + deliveryDate);
                                    System.out.println("=== is here 11 " + deliveryTime);
                                    placeOrderCallback = new Callback<MinOrderResponse>() {
                                        @Override
                                        public void onResponse(Call<MinOrderResponse> apiCall, Response<MinOrderResponse> response) {
                                            System.out.println("=== " + response.code() + "??");
                                            view.setVisibility(View.GONE);
                                            placeOrderButton.setVisibility(View.VISIBLE);
                                            arrowImage.setVisibility(View.VISIBLE);
                                            pleaseWaitButton.setVisibility(View.GONE);
                                            placeOrderButton.setClickable(true);
                                            placeOrderButton.setEnabled(true);
                                            // 215 shows minimum_order_is followed by getMinOrder;
                                            // a missing body throws inside the try and shows
                                            // minimum_not_reach instead.
                                            if (response.code() == 215) {
                                                try {
                                                    MinOrderResponse minOrderResponse = response.body();
                                                    Toast.makeText(getApplicationContext(),
                                                            getString(R.string.minimum_order_is) + minOrderResponse.getMinOrder(),
                                                            Toast.LENGTH_LONG).show();
                                                } catch (Exception e) {
                                                    Toast.makeText(getApplicationContext(), R.string.minimum_not_reach, Toast.LENGTH_LONG).show();
                                                }
                                            } else if (response.code() == 214) {
                                                Toast.makeText(getApplicationContext(), R.string.store_closed_notice, Toast.LENGTH_LONG).show();
                                            } else {
                                                // Any other code, error or not, is settled by
                                                // checkOrderStatus, which chooses between success
                                                // and okDialog.
                                                System.out.println("=== is here 11 " + response.code());
                                                checkOrderStatus(PlaceOrderCheckV2Activity.this.orderId);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<MinOrderResponse> apiCall, Throwable t) {
                                            view.setVisibility(View.GONE);
                                            // A failed request is also checked, so an order that
                                            // reached the server despite a lost reply still ends
                                            // in success.
                                            checkOrderStatus(PlaceOrderCheckV2Activity.this.orderId);
                                            placeOrderButton.setVisibility(View.VISIBLE);
                                            arrowImage.setVisibility(View.VISIBLE);
                                            pleaseWaitButton.setVisibility(View.GONE);
                                            placeOrderButton.setClickable(true);
                                            placeOrderButton.setEnabled(true);
                                        }
                                    };
                                } else {
                                    // Pickup: method "2" and address "0" are fixed, and date, time
                                    // and pickupLocationId take the slots the delivery request
                                    // leaves empty.
                                    placeOrderCall = new Retrofit.Builder()
                                            .baseUrl(getString(R.string.base_url))
                                            .addConverterFactory(GsonConverterFactory.create())
                                            .build()
                                            .create(DomoApi.class)
                                            .placeOrderV14Details(new DeliveryOrderRequest(
                                                    getString(R.string.api_key),
                                                    session.getUser().getUserId(),
                                                    orderId,
                                                    "2", /*delivery method id - takeaway*/
                                                    selectedCard,
                                                    "0",
                                                    couponId,
                                                    deliveryDate,
                                                    deliveryTime,
                                                    pickupLocationId,
                                                    "",
                                                    "",
                                                    ""
                                            ));
                                    placeOrderCallback = new Callback<MinOrderResponse>() {
                                        @Override
                                        public void onResponse(Call<MinOrderResponse> apiCall, Response<MinOrderResponse> response) {
                                            view.setVisibility(View.GONE);
                                            System.out.println("=== code is " + response.code());
                                            placeOrderButton.setVisibility(View.VISIBLE);
                                            arrowImage.setVisibility(View.VISIBLE);
                                            pleaseWaitButton.setVisibility(View.GONE);
                                            placeOrderButton.setClickable(true);
                                            placeOrderButton.setEnabled(true);
                                            if (response.code() == 215) {
                                                try {
                                                    MinOrderResponse minOrderResponse = response.body();
                                                    Toast.makeText(getApplicationContext(),
                                                            getString(R.string.minimum_order_is) + minOrderResponse.getMinOrder(),
                                                            Toast.LENGTH_LONG).show();
                                                } catch (Exception e) {
                                                    Toast.makeText(getApplicationContext(), R.string.minimum_not_reach, Toast.LENGTH_LONG).show();
                                                }
                                            } else if (response.code() == 214) {
                                                Toast.makeText(getApplicationContext(), R.string.store_closed_notice, Toast.LENGTH_LONG).show();
                                            } else {
                                                checkOrderStatus(PlaceOrderCheckV2Activity.this.orderId);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<MinOrderResponse> apiCall, Throwable t) {
                                            view.setVisibility(View.GONE);
                                            checkOrderStatus(PlaceOrderCheckV2Activity.this.orderId);
                                            placeOrderButton.setVisibility(View.VISIBLE);
                                            arrowImage.setVisibility(View.VISIBLE);
                                            pleaseWaitButton.setVisibility(View.GONE);
                                            placeOrderButton.setClickable(true);
                                            placeOrderButton.setEnabled(true);
                                        }
                                    };
                                }

                                // One enqueue serves both branches.
                                placeOrderCall.enqueue(placeOrderCallback);
                            } else {
                                // errorDialog is shown only while the activity is alive; the
                                // button is restored either way.
                                if (!isFinishing()) {
                                    errorDialog.show();
                                }
                                view.setVisibility(View.GONE);
                                placeOrderButton.setVisibility(View.VISIBLE);
                                arrowImage.setVisibility(View.VISIBLE);
                                pleaseWaitButton.setVisibility(View.GONE);
                                placeOrderButton.setClickable(true);
                                placeOrderButton.setEnabled(true);
                            }
                        } else {
                            // A non-200 reply from the store check is handled like a closed store.
                            if (!isFinishing()) {
                                errorDialog.show();
                            }
                            view.setVisibility(View.GONE);
                            placeOrderButton.setVisibility(View.VISIBLE);
                            arrowImage.setVisibility(View.VISIBLE);
                            pleaseWaitButton.setVisibility(View.GONE);
                            placeOrderButton.setClickable(true);
                            placeOrderButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<StoreOperatingHours> apiCall, Throwable t) {
                        // A failed store check is also handled like a closed store.
                        System.out.print(t.toString());
                        if (!isFinishing()) {
                            errorDialog.show();
                        }
                        view.setVisibility(View.GONE);
                        placeOrderButton.setVisibility(View.VISIBLE);
                        arrowImage.setVisibility(View.VISIBLE);
                        pleaseWaitButton.setVisibility(View.GONE);
                        placeOrderButton.setClickable(true);
                        placeOrderButton.setEnabled(true);
                    }
                });
    }


    /**
     * Sets the default locale, updates the base context's resources and saves the code under "My
     * Lang" in the "Settings" preferences that loadLanguage reads, e.g. "en" becomes new
     * Locale("en").
     */
    private void setAppLocale(String localeCode) {
        Locale locale = new Locale(localeCode);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putString("My Lang", localeCode);
        editor.apply();
    }

    /**
     * Called by OrderPlaceCallback after a timeout and fetches the full order details from
     * base_url. A successful reply whose getSuccess is true counts as placed: it closes
     * paymentPopup and opens the review screen. Every other reply or failure toasts and leaves the
     * popup as it is.
     */
    public void confirmOrderAfterTimeout(String orderId) {
        DomoApi orderDetailApi = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class);

        OrderRequest orderRequest = new OrderRequest(
                getString(R.string.api_key),
                orderId
        );

        Call<OrderDetailResponse> orderDetailCall = orderDetailApi.getOrderDetailsFull(orderRequest);

        orderDetailCall.enqueue(new Callback<OrderDetailResponse>() {
            @Override
            public void onResponse(Call<OrderDetailResponse> call, Response<OrderDetailResponse> response) {
                if (response.isSuccessful()) {
                    OrderDetailResponse body = response.body();
                    if (body.getSuccess()) {
                        System.out.println("=== Order was placed successfully after timeout");

                        // Dismiss the payment popup
                        if (paymentPopup != null && paymentPopup.isShowing()) {
                            paymentPopup.dismiss();
                        }

                        // Open review page
                        openReviewOrder();
                        // The return skips the toast below, which every other reply path falls
                        // through to.
                        return;
                    } else {
                        System.out.println("=== Order detail success== false or null");
                    }
                } else {
                    System.out.println("=== Order detail response not successful");
                }

                // Failed to get confirmation - inform user
                Toast.makeText(getApplicationContext(),
                        "Order could not be confirmed. Please try again.",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<OrderDetailResponse> call, Throwable t) {
                System.out.println("=== Failed to get order details: " + t.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Failed to confirm order. Please check manually.",
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the extra-merchant dialog for this order but shows it only when the nearby-merchant
     * request returns at least one merchant. An empty list, a non-200 code, an exception while
     * filling the list or a failure shows successDialog instead, so one of the two dialogs
     * appears.
     */
    public void showDomoXtraPopup(String finalOrderId) {
        View view = LayoutInflater.from(context).inflate(R.layout.domoxtra_popup, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        domoXtraDialog = builder.create();
        domoXtraDialog.setView(view);

        RecyclerView featuredList = view.findViewById(R.id.RVdomoXtras);
        View viewMore = view.findViewById(R.id.view_more);
        viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewAllStoresCategoriesV2Activity.class);
                startActivity(intent);
                // Leaving through view more finishes this screen without showing successDialog.
                finish();
            }
        });
        View close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         // Shows successDialog before closing this dialog; the
                                         // dismissal of successDialog later opens the account
                                         // screen.
                                         successDialog.show();
                                         domoXtraDialog.dismiss();
                                     }
                                 }
        );

        //Getting Nearby DomoXtra Merchants
        Call<MerchantInfoResponse[]> getNearbyDomoXtras = new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class)
                .getNearbyDomoxtraMerchants(new CustomerRequest(
                        getString(R.string.api_key),
                        session.getUser().getUserId()
                ));

        getNearbyDomoXtras.enqueue(new Callback<MerchantInfoResponse[]>() {
            @Override
            public void onResponse(Call<MerchantInfoResponse[]> apiCall, Response<MerchantInfoResponse[]> response) {
                System.out.println("=== DomoXtra code " + response.code());
                System.out.println("=== DomoXtra " + response.message());
                System.out.println("=== DomoXtra Body " + response.body());

                if (response.code() == 200) {
                    try {
                        MerchantInfoResponse[] merchantInfoResponse = response.body();

                        // An empty array shows successDialog; a null body throws here and the
                        // catch shows it as well.
                        if (merchantInfoResponse.length == 0) {
                            successDialog.show();
                        } else {
                            domoXtraDialog.show();
                            RecyclerView.Adapter adapter = new StoreListAdapter3(context, Arrays.asList(merchantInfoResponse), xtraSelection, finalOrderId);
                            featuredList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                            featuredList.setHasFixedSize(true);
                            // Replaces the linear manager set above with a grid of one column per
                            // merchant, so all merchants sit in one row, e.g. 3 merchants give
                            // span count 3.
                            GridLayoutManager mGridLayoutManager = new GridLayoutManager(context, merchantInfoResponse.length);
                            featuredList.setLayoutManager(mGridLayoutManager);
                            featuredList.setItemAnimator(new DefaultItemAnimator());
                            featuredList.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        successDialog.show();
                        System.out.println("=== Error " + e.getMessage());
                    }
                } else {
                    successDialog.show();
                }
            }

            @Override
            public void onFailure(Call<MerchantInfoResponse[]> apiCall, Throwable t) {
                System.out.println("=== DomoXtra " + t);
                successDialog.show();
            }
        });
    }

    /**
     * First step of the payment chain: builds a service on the pocket_url base and asks it for a
     * new payment order id with the payment key and salt. OrderIdCallback takes the reply and
     * hands the same service down the chain, so every later payment request uses this base.
     */
    public void requestPocketOrder(int finalPriceValue) {
        DomoApi domoApiPayment = new Retrofit.Builder().baseUrl(getString(R.string.pocket_url)).addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class);
        SaltRequest saltRequest = new SaltRequest(getString(R.string.api_key_payment_pocket), getString(R.string.salt_payment_pocket));

        Call<NewIdResponse> pocketRequest = domoApiPayment.getNewPaymentOrderId(saltRequest);

        pocketRequest.enqueue(new OrderIdCallback(this, domoApiPayment));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is applied before setContentView so inflated views use its strings.
        loadLanguage();
        setContentView(R.layout.activity_place_order_check_v2);

        context = this;
        session = DatabaseHelper.getInstance(this);
        intent = getIntent();

        final View view = findViewById(R.id.loading);
        // Hidden until submitOrder shows it.
        view.setVisibility(View.GONE);

        homeButton = (ImageView) findViewById(R.id.homeBtn);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vendorNameLabel = (TextView) findViewById(R.id.vendor_name);
        deliveryTimeLabel = (TextView) findViewById(R.id.delivery_time);
        deliveryAddressLabel = (TextView) findViewById(R.id.delivery_address_lbl);
        methodLabel = (TextView) findViewById(R.id.method);
        contactLabel = (TextView) findViewById(R.id.contact);
        totalItemsLabel = (TextView) findViewById(R.id.total_items);
        addressLabel = (TextView) findViewById(R.id.address);
        paymentMethodLabel = (TextView) findViewById(R.id.payment_method);
        orderIdLabel = (TextView) findViewById(R.id.order_id);
        finalPriceLabel = (TextView) findViewById(R.id.final_price);
        finalPriceLabel = (TextView) findViewById(R.id.final_price);
        // pocket pleasewait button
        pleaseWaitButton = (Button) findViewById(R.id.please_wait);
        arrowImage = (ImageView) findViewById(R.id.arrow_right);

        deliveryTimeLbl = (TextView) findViewById(R.id.delivery_time_lbl);
        deliveryTypeLabel = (TextView) findViewById(R.id.type_delivery);
        deliveryByLabel = (TextView) findViewById(R.id.delivery_by_lbl);
        placeOrderButton = (Button) findViewById(R.id.place_order);
        productsRecycler = (RecyclerView) findViewById(R.id.products_recycler);
        serviceFeeLayout = (LinearLayout) findViewById(R.id.service_fee_layout);
        serviceFeeLabel = (TextView) findViewById(R.id.service_fee_lable);
        serviceFeePrice = (TextView) findViewById(R.id.service_fee_price);

        // String extras are read with no defaults. addressId, serviceFee, deliveryTime,
        // deliveryDate, domoXtraFlag and selectedCard are compared with equals below, so the
        // caller must supply them.
        merchantId = intent.getStringExtra("merchant_id");
        orderId = intent.getStringExtra("order_id");
        System.out.println("=== intent dari mana? : " + orderId);
        deliveryMethodId = intent.getStringExtra("delivery_method_id");
        selectedPayment = intent.getStringExtra("selectedPayment");
        selectedCard = intent.getStringExtra("selectedCard");
        serviceFee = intent.getStringExtra("service_fee");
        addressId = intent.getStringExtra("address_id");
        couponId = intent.getStringExtra("coupon_id");
        deliveryTime = intent.getStringExtra("delTime");
        deliveryDate = intent.getStringExtra("delDate");
        vendorName = intent.getStringExtra("vendor_name");
        methodName = intent.getStringExtra("method_name");
        cardName = intent.getStringExtra("card_name");
        userAddress = intent.getStringExtra("user_address");
        domoXtraFlag = intent.getStringExtra("domoXtra");
        // Missing doubles default to 0, which leaves finalPrice equal to the receipt total.
        discountAmount = intent.getDoubleExtra("apply_discount", 0);
        deliveryPrice = intent.getDoubleExtra("selected_del_price", 0);
        pickupLocationId = intent.getStringExtra("pickup_location_id");
        method = intent.getStringExtra("method");
        System.out.println("=== disini tu " + userAddress);
        stripeToken = intent.getStringExtra("stripe_token");

        // addressId "0" marks pickup: deliveryMethodId becomes "2" and the labels switch to pickup
        // texts. Any other value is delivery and clears pickupLocationId.
        if (!addressId.equals("0")) {
            pickupLocationId = "";
            deliveryTypeLabel.setVisibility(View.INVISIBLE);
        } else {
            deliveryMethodId = "2";
            deliveryTimeLbl.setText(R.string.pickup_time_text);
            deliveryAddressLabel.setText(R.string.pickup_address_text);
            deliveryTypeLabel.setText(R.string.pickup_detail_text);
            deliveryTypeLabel.setVisibility(View.INVISIBLE);
            deliveryByLabel.setText(R.string.pickup_by_text);
            deliveryByLabel.setVisibility(View.GONE);
            methodLabel.setVisibility(View.GONE);
            System.out.println("=== delivery_method_id : " + deliveryMethodId);
            System.out.println("pickup location id? : " + pickupLocationId);
        }

        // A fee other than "0" shows the fee row, e.g. "5" is placed between service_fee_start and
        // service_fee_end.
        if (!serviceFee.equals("0")) {
            serviceFeeLayout.setVisibility(View.VISIBLE);
            serviceFeeLabel.setText(getString(R.string.service_fee_start) + serviceFee + getString(R.string.service_fee_end));
        } else {
            serviceFeeLayout.setVisibility(View.GONE);
        }
        System.out.println("=== oh ani " + pickupLocationId);
        deliveryTime = intent.getStringExtra("delTime");
        deliveryDate = intent.getStringExtra("delDate");

        // An empty time becomes "ASAP" and an empty date "Today"; these replaced values are what
        // the pricing and order requests send.
        if (deliveryTime.equals("")) {
            deliveryTime = "ASAP";
        }
        if (deliveryDate.equals("")) {
            deliveryDate = "Today";
        }

        // With both defaults this reads "Today, ASAP".
        deliveryTimeLabel.setText(deliveryDate + ", " + deliveryTime);
        vendorNameLabel.setText(vendorName);
        if (!domoXtraFlag.equals("1")) {
            methodLabel.setText(methodName);
        } else {
            methodLabel.setText("domoXtra ($1)");

        }
        contactLabel.setText("");
        addressLabel.setText(userAddress);
        paymentMethodLabel.setText(cardName + " " + selectedPayment);
        // Card "3" overrides the label built from cardName and selectedPayment.
        if (selectedCard.equals("3")) {
            paymentMethodLabel.setText("Pocket");
        }

        // Store attributes and product ids for this merchant, both sent in the pricing request.
        String xtraItems = session.getAttributesByStore(merchantId);
        String validProducts = session.getProductIdsByStore(merchantId);

        // With no products for this merchant the screen moves to the store list and returns before
        // any request, listener or dialog is set up.
        if ((validProducts == null) || (validProducts.isEmpty()) || (validProducts.equals(""))) {
            //send user to Stores Page if there are no products in cart
            Intent intent = new Intent(context, StoresViewAllActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // Pricing request on url_v2 with the cart, the remarks and the defaulted date and time;
        // its reply sets orderId and finalPrice.
        Call<OrderReceipt> getOrderCall = new Retrofit.Builder().baseUrl(getString(R.string.url_v2)).addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class).getOrderPriceV8(new ProductOrderRequest(
                getString(R.string.api_key),
                this.session.getUser().getUserId(),
                validProducts,
                xtraItems,
                session.getRemarksByStore(merchantId),
                deliveryDate,
                deliveryTime
        ));

        totalItemsLabel.setText(getString(R.string.total_text_checkout) + " (" + session.countProductsByStore(merchantId) + " " + getString(R.string.item_text_checkout) + ")");
        // Sent only with at least one product; otherwise orderId keeps the intent value and
        // finalPrice stays 0.0.
        if (session.countProductsByStore(merchantId) > 0) {
            getOrderCall.enqueue(new Callback<OrderReceipt>() {
                @Override
                public void onResponse(Call<OrderReceipt> apiCall, Response<OrderReceipt> response) {
                    if (response.code() == 200) {
                        view.setVisibility(View.GONE);
                        checkoutResponse = response.body();

                        // Replaces the intent's order id; the warning, order, status and payment
                        // requests use it from here on.
                        orderId = checkoutResponse.getOrderId();
                        orderIdLabel.setText(orderId);
                        System.out.println("=== finalOrderId set: " + orderId);

                        // e.g. total "20.00", discount 2.0 and delivery 3.5 give 21.5, shown as
                        // "BND 21.50".
                        finalPrice = Double.parseDouble(checkoutResponse.getTotalPricePlusDomoServiceFee()) - discountAmount + deliveryPrice;
                        String finalPriceString = "BND " + String.format("%.2f", finalPrice);

                        finalPriceLabel.setText(finalPriceString);
                        serviceFeePrice.setText("BND " + String.format("%.2f", Double.parseDouble(checkoutResponse.getDomoServiceFeePrice())));

                        CartItemAdapter adapter = new CartItemAdapter(context, checkoutResponse.getProducts(), merchantId);
                        productsRecycler.setLayoutManager(new GridLayoutManager(context, 1));
                        productsRecycler.setAdapter(adapter);
                        productsRecycler.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL));
                    } else if (response.code() == 220) {
                        session.logout();
                        Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<OrderReceipt> apiCall, Throwable t) {
                    System.out.print(t.toString());
                    view.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.store_server_error, Toast.LENGTH_SHORT).show();
                }
            });
        }

        System.out.println("=== sini might also be null pasal pocket sini " + orderId);
        System.out.println("=== sini " + selectedCard);
        System.out.println("=== sini " + couponId);
        System.out.println("=== sini " + deliveryDate);
        System.out.println("=== sini " + deliveryTime);
        System.out.println("=== sini " + pickupLocationId);

        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("=== sini place_order id 1 " + orderId);
                System.out.println("=== sini place_order " + selectedCard);
                System.out.println("=== sini place_order " + couponId);
                System.out.println("=== sini place_order " + deliveryDate);
                System.out.println("=== sini place_order " + deliveryTime);
                System.out.println("=== sini place_order " + pickupLocationId);
                // The tap only starts fetchWarningAndProceed; selectedCard decides which flow
                // follows.
                fetchWarningAndProceed();
            }
        });

        // Shown by checkOrderStatus when an order cannot be confirmed; its button handler is
        // empty.
        okDialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.red).setButtonsColorRes(R.color.domoblue).setIcon(R.drawable.ic_dialog_error).setTitle("Whoops").setMessage(R.string.payment_dialog_message)
                .setPositiveButton("OKAY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).create();

        // The three branches build the same dialogs except for the success message: cards "0" and
        // "2" use hooray_message and any other card uses payment_is_success_message.
        if ("0".equals(selectedCard)) {

            successDialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL).setTopColorRes(R.color.domoblue).setButtonsColorRes(R.color.domoblue)
                    .setIcon(R.drawable.ic_dialog_success).setTitle("HOOORAY!").setMessage(R.string.hooray_message).setPositiveButton("VIEW ORDER", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, AccountActivitiesActivity.class);
                            intent.putExtra("openTab", 1);
                            startActivity(intent);
                            view.setVisibility(View.GONE);
                            finish();
                        }
                    }).create();

            // Any dismissal opens tab 1 of the account screen and finishes; the isFinishing check
            // skips this when finish was already called, such as by the VIEW ORDER button.
            successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isFinishing()) {
                        return;
                    }
                    Intent intent = new Intent(context, AccountActivitiesActivity.class);
                    intent.putExtra("openTab", 1);
                    startActivity(intent);
                    view.setVisibility(View.GONE);
                    finish();
                }
            });

            // Shown by submitOrder when the store is closed or the store check fails.
            errorDialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL).setTopColorRes(R.color.red).setButtonsColorRes(R.color.domoblue)
                    .setIcon(R.drawable.ic_dialog_error).setTitle("Whoops").setMessage(R.string.store_closed_notice).setPositiveButton("OKAY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).create();
        } else if ("2".equals(selectedCard)) {

            successDialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL).setTopColorRes(R.color.domoblue).setButtonsColorRes(R.color.domoblue)
                    .setIcon(R.drawable.ic_dialog_success).setTitle("HOOORAY!").setMessage(R.string.hooray_message).setPositiveButton("VIEW ORDER", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, AccountActivitiesActivity.class);
                            intent.putExtra("openTab", 1);
                            startActivity(intent);
                            view.setVisibility(View.GONE);
                            finish();
                        }
                    }).create();

            successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isFinishing()) {
                        return;
                    }
                    Intent intent = new Intent(context, AccountActivitiesActivity.class);
                    intent.putExtra("openTab", 1);
                    startActivity(intent);
                    view.setVisibility(View.GONE);
                    finish();
                }
            });
            errorDialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL).setTopColorRes(R.color.red).setButtonsColorRes(R.color.domoblue)
                    .setIcon(R.drawable.ic_dialog_error).setTitle("Whoops").setMessage(R.string.store_closed_notice).setPositiveButton("OKAY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).create();
        } else {
            //If pocket card and successfull run this
            successDialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL).setTopColorRes(R.color.domoblue).setButtonsColorRes(R.color.domoblue)
                    .setIcon(R.drawable.ic_dialog_success).setTitle("HOOORAY!").setMessage(R.string.payment_is_success_message).setPositiveButton("VIEW ORDER", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, AccountActivitiesActivity.class);
                            intent.putExtra("openTab", 1);
                            startActivity(intent);
                            view.setVisibility(View.GONE);
                            finish();
                        }
                    }).create();

            successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isFinishing()) {
                        return;
                    }
                    Intent intent = new Intent(context, AccountActivitiesActivity.class);
                    intent.putExtra("openTab", 1);
                    startActivity(intent);
                    view.setVisibility(View.GONE);
                    finish();
                }
            });

            errorDialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL).setTopColorRes(R.color.red).setButtonsColorRes(R.color.domoblue)
                    .setIcon(R.drawable.ic_dialog_error).setTitle("Whoops").setMessage(R.string.store_closed_notice).setPositiveButton("OKAY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).create();
        }
    }

    /**
     * Each new intent delivered here starts showPocketPayment after 600 ms, so the payment popup
     * and status polling begin only when the activity receives one; two such intents start two
     * polling loops.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        System.out.println("=== onNewIntent: probably returning from Pocket");

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> showPocketPayment(), 600);
    }

    /**
     * Launches the external payment app with a view URL carrying the amount in cents, the orderRef
     * from the decrypted QR and the URL-encoded order text. If no activity handles it, the
     * app-store page opens instead, first through the market scheme and then through the web.
     */
    public void openPocketApp(String finalPriceValue, String orderToken, String finalOrderId, String remarks) {
        System.out.println("=== order id in remarks " + finalOrderId);
        System.out.println("=== encoded remark " + remarks);

        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String firebaseUserId = sharedPreferences.getString(context.getString(R.string.firebase_token), "");

        // Stored on the activity; the session must hold a signed-in user at this point.
        userId = session.getUser().getUserId();

        // Segments are joined as given, and only remarks was URL-encoded beforehand, in
        // OrderIdCallback; e.g. amount "725" fills the segment right after the fixed prefix.
        String returnUrl = "https://pocket-pay.threeg.asia/pay/MERCHANT_ID/001/"
                + finalPriceValue + "/Heydomo/"
                + orderToken + "/"
                + remarks
                + "?flag=heydomo";

        // Create the intent to open Pocket app via URL
        Intent pocketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(returnUrl));
        // Restricting the intent to one package means a missing app throws
        // ActivityNotFoundException, which triggers the fallbacks.
        pocketIntent.setPackage("pocket.com.bn");
        pocketIntent.putExtra("returnUrl", returnUrl);

        // Launched through this.context, the activity, with NEW_TASK so the payment app opens in
        // its own task.
        pocketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // Try to open Pocket app using custom URL
            this.context.startActivity(pocketIntent);
        } catch (ActivityNotFoundException e) {
            // If Pocket app is not installed, fallback to Google Play (market link)
            try {
                pocketIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=pocket.com.bn"));
                pocketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  // Required to start from non-activity context
                this.context.startActivity(pocketIntent);
            } catch (ActivityNotFoundException anfe) {
                // If Play Store app isn't available (e.g., on tablets or no Play Store installed), use browser fallback
                pocketIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=pocket.com.bn"));
                pocketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // An ActivityNotFoundException from this last attempt is not caught here.
                this.context.startActivity(pocketIntent);
            }

        }

        // Log the URL for debugging purposes
        Log.d("PaymentDebug", "=== Pocket payment selected. Launching URL: " + returnUrl);
    }

    /**
     * Clears this merchant's cart, then opens the review screen with the checkout values as
     * extras, without finishing this one; domoXtra is always sent as "0" and stripe_token carries
     * selectedCard.
     */
    public void openReviewOrder() {
        CartHelper.clearStore(merchantId);
        session.deleteProductsByStore(merchantId);
        Intent intent = new Intent(this, ReviewOrderV2Activity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("address_id", addressId);
        intent.putExtra("selectedPayment", selectedPayment);
        intent.putExtra("selectedCard", selectedCard);
        intent.putExtra("delivery_method_id", deliveryMethodId);
        intent.putExtra("merchant_id", merchantId);
        intent.putExtra("coupon_id", couponId);
        intent.putExtra("delDate", deliveryDate);
        intent.putExtra("delTime", deliveryTime);
        intent.putExtra("pickup_location_id", pickupLocationId);
        intent.putExtra("method", method);

        intent.putExtra("vendor_name", vendorName);
        intent.putExtra("card_name", cardName);
        intent.putExtra("method_name", methodName);
        intent.putExtra("user_address", userAddress);
        intent.putExtra("apply_discount", discountAmount);
        intent.putExtra("selected_del_price", deliveryPrice);

        intent.putExtra("domoXtra", "0");
        intent.putExtra("service_fee", serviceFee);
        intent.putExtra("stripe_token", selectedCard);

        startActivity(intent);
    }

    /**
     * Waits 600 ms before showPaymentPopup, which waits a further 1600 ms, so the first payment
     * request goes out about 2.2 s after proceeding.
     */
    public void showPaymentPopupDelayed(String finalPriceValue) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> showPaymentPopup(finalPriceValue), 600);
    }
}
