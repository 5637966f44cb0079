/*
 * Runs the checkout step where the user picks a saved payment card, optionally a coupon, and then
 * moves on to PlaceOrderCheckV2Activity with all the order data gathered so far. onCreate reads
 * the order details from the launching intent, applies the saved language and loads the user's
 * cards over Retrofit. Choosing a card goes through setPaymentDetails and selectPaymentMethod,
 * which opens a coupon popup. CouponSpecificCallback either fills that popup with the order's
 * coupons or skips straight to the next screen, and CouponChoiceHandler records the picked coupon
 * for the popup's apply button. All of these paths share the activity's fields, and openPlaceOrder
 * copies whatever those fields hold at the moment it is called.
 */
package com.rallerex.domo.activities.domoV2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.PaymentCard;
import com.rallerex.domo.models.requests.CouponCheckoutRequest;
import com.rallerex.domo.models.requests.CustomerTokenRequest;
import com.rallerex.domo.models.requests.StripeOrderRequest;
import com.rallerex.domo.models.responses.CardListResponse;
import com.rallerex.domo.models.responses.CouponApplyResponse;
import com.rallerex.domo.models.responses.CouponResponse;

import app.adapters.CardsCheckoutAdapter;

import app.adapters2.CouponsAdapter;

import app.db.DatabaseHelper;

import api.DomoApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class UserDeliveryMethodV2Activity extends AppCompatActivity {

    /**
     * Set to this in onCreate. The dialogs, adapters and both static nested classes use it, the
     * nested classes through activity.context.
     */
    Context context;
    private ImageView backButton;

    //variables

    private CardsCheckoutAdapter paymentAdapter;
    /**
     * Package-private so the static nested classes can create, bind and refresh the coupon
     * adapter.
     */
    CouponsAdapter couponAdapter;
    private Button addPaymentButton;
    /**
     * Obtained in onCreate. Every card and coupon request reads getUser().getUserId() from it, so
     * those requests depend on onCreate having run first.
     */
    private DatabaseHelper userSession;
    /**
     * discountAmount starts at 0.0 and changes only on a 200 coupon response or when the popup's
     * cancel button resets it. deliveryPrice comes from the "selected_del_price" extra.
     */
    private Double discountAmount = 0.0, deliveryPrice = 0.0;
    /**
     * Nickname given to setPaymentDetails, forwarded as the "selectedPayment" extra.
     */
    private String selectedPayment;
    /**
     * Written by both setPaymentDetails and selectPaymentMethod, and forwarded under two extra
     * keys.
     */
    private String selectedCard;
    /**
     * Kept as the string taken from the intent and passed on unchanged.
     */
    private String serviceFee;
    private TextView couponLabel;
    private ImageView arrowIcon;
    private RecyclerView paymentRecycler;
    private String orderId;
    private String addressId;
    private String deliveryDate;
    private String deliveryTime;
    /**
     * Stays null until a coupon response arrives, and the cancel button sets it back to null.
     * openPlaceOrder forwards it in either state.
     */
    private String couponId;
    private String couponStatus;
    /**
     * Starts as an empty string and is replaced only by setPaymentDetails. Both the coupon list
     * request and the typed-code request send this value.
     */
    String paymentMethodId = "";
    private String couponMessage;
    private String deliveryMethodId;
    /**
     * Defaults to an empty string, so a delivery order forwards "" here rather than null.
     */
    private String pickupLocationId = "";
    private String merchantId;
    private String vendorName;
    private String userAddress;
    private String cardName;
    private String methodName;
    /**
     * couponCode and couponIdInput hold the coupon picked in the list popup. CouponChoiceHandler
     * sets them and the popup's cancel button clears them; an empty couponIdInput means no coupon
     * was picked.
     */
    String couponCode = "";
    String couponIdInput = "";

    //pop up dialog
    AlertDialog couponDialog;

    /**
     * Captured in onCreate and read only there, to pull the order extras.
     */
    private Intent intent;

    String  websiteUrl = "https://www.vendor.example/",
            apiBaseUrl = "http://api.vendor.example/callbase",
            cipherAlgorithm = "AES";


    //for internationalized vars
    private void applySavedLanguage() {
        // Uses the same preferences file and key that setLocale writes, so a chosen language
        // persists across launches.
        SharedPreferences settings = getSharedPreferences("Settings", MODE_PRIVATE);
        // With no saved language the device locale is kept and nothing is stored.
        String language = settings.getString("My Lang", "");
        if (!language.isEmpty()) {
            setLocale(language);
        }
    }

    //for internationalized vars
    private void setLocale(String lang) {
        // Builds the locale from the language code and makes it the JVM default. It also pushes it
        // into the base context's resources, so strings resolved after this call use it, and then
        // saves the code.
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // Rewrites the key even when the value is unchanged. apply() stores it asynchronously.
        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putString("My Lang", lang);
        editor.apply();
    }

    /**
     * Validates a coupon picked from the list and branches on the HTTP status. On 200 it stores
     * the coupon and its discount and moves on to the next screen. On 216 it asks the user to log
     * in again, and on 212 it reports an unmet order minimum. On 218 it shows the server's message
     * in a dialog and stays here. Any other code shows an invalid-coupon toast.
     */
    public void applyCoupon(String couponSelectedText, String selectedCouponId, String paymentID) {
        // A new Retrofit client is built for each call, from the base URL resource with a Gson
        // converter.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        retrofit.create(DomoApi.class).checkCouponValidity(
                new CouponCheckoutRequest(
                        getString(R.string.api_key),
                        merchantId,
                        couponSelectedText,
                        orderId,
                        userSession.getUser().getUserId(),
                        paymentID
                )
        ).enqueue(new Callback<CouponApplyResponse>() {
            @Override
            public void onResponse(Call<CouponApplyResponse> call, Response<CouponApplyResponse> response) {
                System.out.println("=== couponValidityResponse " + response.code());
                if (response.code() == 200) {
                    CouponApplyResponse applyResponse = response.body();

                    // Coupon is valid
                    Toast.makeText(getApplicationContext(), R.string.coupon_applied_hint, Toast.LENGTH_SHORT).show();

                    // Takes the coupon id chosen in the list, not one from the response, unlike
                    // the typed-code path in onCreate.
                    couponId = selectedCouponId;
                    couponMessage = applyResponse.getMessage();
                    couponStatus = applyResponse.getStatus();
                    // The discount arrives as a string, so "12.50" becomes 12.5. A null value
                    // throws NullPointerException and non-numeric text throws
                    // NumberFormatException inside the callback.
                    discountAmount = Double.parseDouble(applyResponse.getDiscountAmount());

                    couponLabel.setText(R.string.coupon_applied_hint);

                    couponDialog.dismiss(); // Dismiss dialog after successful apply
                    // openPlaceOrder reads the fields at call time, so the assignments above must
                    // come first for the discount and coupon id to reach the next screen.
                    openPlaceOrder();

                    System.out.println("=== userPayment " + selectedCard);
                    System.out.println("=== message " + couponMessage);

                } else if (response.code() == 216) {
                    // User must log in again
                    Toast.makeText(getApplicationContext(), R.string.error_login_again, Toast.LENGTH_SHORT).show();

                } else if (response.code() == 212) {
                    // Order minimum not reached
                    Toast.makeText(getApplicationContext(), R.string.minimum_not_reach, Toast.LENGTH_LONG).show();

                } else if (response.code() == 218) {
                    // Records the coupon id, message and status but leaves discountAmount as it
                    // was and does not open the next screen.
                    CouponApplyResponse applyResponse = response.body();
                    couponId = selectedCouponId;
                    couponMessage = applyResponse.getMessage();
                    couponStatus = applyResponse.getStatus();
                    new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL)
                            .setTopColorRes(R.color.red)
                            .setButtonsColorRes(R.color.domoblue)
                            .setIcon(R.drawable.ic_dialog_error)
                            .setTitle(R.string.apologies_title)
                            .setMessage(couponMessage)
                            .setPositiveButton("OKAY", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .create()
                            .show();
                    return;
                } else {
                    // Coupon is invalid
                    Toast.makeText(getApplicationContext(), R.string.coupon_not_valid, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CouponApplyResponse> call, Throwable throwable) {
                System.out.println(throwable);
                // After a network failure checkout still continues, carrying whatever coupon and
                // discount values the fields held before this call.
                openPlaceOrder();
                Toast.makeText(getApplicationContext(), R.string.coupon_not_valid_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Packs the current field values into extras and starts PlaceOrderCheckV2Activity without
     * finishing this one, so back returns here. It is reached from a successful coupon, the popup
     * buttons, an empty or failed coupon list and a failed coupon check.
     */
    public void openPlaceOrder(){

        Intent i = new Intent(this, PlaceOrderCheckV2Activity.class);
        i.putExtra("order_id", orderId);
        i.putExtra("address_id", addressId);
        i.putExtra("selectedPayment", selectedPayment);
        i.putExtra("selectedCard", selectedCard);
        i.putExtra("delivery_method_id", deliveryMethodId);
        i.putExtra("merchant_id", merchantId);
        i.putExtra("coupon_id", couponId);
        i.putExtra("delDate", deliveryDate);
        i.putExtra("delTime", deliveryTime);
        i.putExtra("pickup_location_id", pickupLocationId);
        i.putExtra("method", pickupLocationId);
        i.putExtra("vendor_name", vendorName);
        i.putExtra("card_name", cardName);
        i.putExtra("method_name", methodName);
        i.putExtra("user_address", userAddress);
        // The discount and delivery price are sent as double extras, while the other values are
        // strings.
        i.putExtra("apply_discount", discountAmount);
        i.putExtra("selected_del_price", deliveryPrice);
        i.putExtra("domoXtra", "0");
        i.putExtra("service_fee", serviceFee);
        // The same card id goes out as both "selectedCard" and "stripe_token".
        i.putExtra("stripe_token", selectedCard);
        System.out.println("=== selectedPayment : " + selectedPayment);
        System.out.println("=== selectedCard : " + selectedCard);
        startActivity(i);
    }

    /**
     * Stores the card id even when it is null, which clears an earlier selection. It then either
     * warns the user or opens the coupon popup.
     */
    public void selectPaymentMethod(String selectedCardId) {
        selectedCard = selectedCardId;
        if (selectedCardId == null) {
            Log.w("PaymentDebug", "=== No payment method selected");
            Toast.makeText(context, R.string.select_payment_method, Toast.LENGTH_LONG).show();
            return;
        }
        // The id reaches CouponSpecificCallback, which uses it only in its log lines. The list and
        // apply requests send paymentMethodId instead.
        showCouponPopup(selectedCardId);
        System.out.println("=== paymentId " + selectedCardId);
    }

    /**
     * Builds the coupon dialog without showing it, wires its two buttons, then requests the
     * order's coupons. The callback decides whether the dialog appears or checkout skips ahead.
     */
    public void showCouponPopup(String paymentID) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.popup_select_coupon, null);

        // Use AppCompat AlertDialog
        couponDialog = new AlertDialog.Builder(context)
                .create(); // Create the dialog but don't show it yet
        couponDialog.setView(dialogView);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        couponDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView rvCoupons = dialogView.findViewById(R.id.rvCoupons);
        Button cancel = dialogView.findViewById(R.id.btnCancel);
        Button apply = dialogView.findViewById(R.id.btnApply);

        View.OnClickListener applyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a coupon was picked it is validated through applyCoupon; with no pick,
                // checkout continues without a coupon.
                couponDialog.dismiss(); // Dismiss dialog first

                // couponIdInput is cleared only by the cancel button, so a coupon picked in an
                // earlier popup is still used here.
                if (!couponIdInput.equals("")) {
                    applyCoupon(couponCode, couponIdInput, paymentMethodId);
                } else {
                    System.out.println("=== apply coupon method " + couponIdInput);
                    openPlaceOrder();
                }
            }
        };

        // Cancel does not stop checkout. It clears the coupon selection and resets the discount to
        // 0.0, then continues to the next screen.
        View.OnClickListener clearListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponDialog.dismiss();
                couponIdInput = "";
                couponCode = "";
                couponId = null;
                discountAmount = 0.0;
                System.out.println("=== apply coupon method " + couponIdInput);
                openPlaceOrder();
            }
        };

        apply.setOnClickListener(applyListener);
        cancel.setOnClickListener(clearListener);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // The request carries the context, the order id and paymentMethodId.
        retrofit.create(DomoApi.class).listOrderCoupons(
                new StripeOrderRequest(
                        context,
                        orderId,
                        paymentMethodId
                )
        ).enqueue(new CouponSpecificCallback(this, apply, rvCoupons, paymentID));
    }

    /**
     * The only writer of paymentMethodId. It also sets selectedCard, so the card extras carry the
     * same id.
     */
    public void setPaymentDetails(String paymentNickname, String nickNameTxt, String paymentId) {

        this.selectedPayment = paymentNickname;
        this.selectedCard = paymentId;
        this.cardName = nickNameTxt;
        this.paymentMethodId = paymentId;
    }

    /**
     * Receives the code and id of a coupon picked in the list. CouponChoiceHandler implements it
     * and is handed to CouponsAdapter.
     */
    public interface CouponSelectionListener {
        void onCouponSelected(String couponCode, String couponID);
    }

    /**
     * Takes a View so it fits the onClick handler signature. It dismisses the latest coupon
     * dialog, which showCouponPopup must already have built.
     */
    public void clickCancel(View v) {
        couponDialog.dismiss();
    }

    /**
     * Back from the payment methods screen opened by the add-payment button: this screen opens
     * again with the same extras, so a card added there is listed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relaunching with getIntent() before finish() keeps every original extra. The request and
        // result codes are not checked, so any return, even a cancelled one, reloads the screen.
        startActivity(getIntent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the inflated layout picks up the saved language.
        applySavedLanguage();
        setContentView(R.layout.activity_user_delivery_method_v2);


        // Set before any listener or request below can use it.
        context = this;

        intent = getIntent();

        //INITIALIZING ID's

        paymentRecycler = findViewById(R.id.recycler_payment_method);
        addPaymentButton = findViewById(R.id.add_payment_method);
        couponLabel = findViewById(R.id.enter_coupon);
        arrowIcon = findViewById(R.id.arrow);
        //================================
        //retrieve data from previous activity
        addressId = intent.getStringExtra("address_id");
        orderId = intent.getStringExtra("order_id");
        merchantId = intent.getStringExtra("merchant_id");
        vendorName = intent.getStringExtra("vendor_name");
        userAddress = intent.getStringExtra("user_address");
        deliveryMethodId = intent.getStringExtra("delivery_method_id");
        // Falls back to 0.0 when the extra is missing.
        deliveryPrice = intent.getDoubleExtra("selected_del_price", 0.0);
        System.out.println(" === ORDER ID: " + orderId);

        // An addressId of "0" marks a pickup order, so date and time come from the pickup keys and
        // the pickup location is read. A null addressId fails the "0" check and takes the delivery
        // branch.
        if (!"0".equals(addressId)) {
            deliveryDate = intent.getStringExtra("delivery_date");
            deliveryTime = intent.getStringExtra("delivery_time");

        } else {
            deliveryDate = intent.getStringExtra("pickup_date");
            deliveryTime = intent.getStringExtra("pickup_time");
            pickupLocationId = intent.getStringExtra("pickup_location_id");

        }
        serviceFee = intent.getStringExtra("service_fee");
        //=====================================
        backButton = (ImageView)findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //GETTING  USER SESSION

        userSession = DatabaseHelper.getInstance(context);

        // Opens a second popup where the user types a coupon code by hand, separate from the list
        // popup.
        couponLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //LAYOUT INFLATER FOR ENTER COUPONS POP-UP

                final View viewEnterCoupon = LayoutInflater.from(context).inflate(R.layout.popup_enter_coupon, null);

                //DIALOG FOR ENTER COUPONS POPUP
                final AlertDialog dialogEnterCoupons = new AlertDialog.Builder(context).create();
                dialogEnterCoupons.setView(viewEnterCoupon);

                //EDITEXT AND TEXTVIEW FOR ENTER COUPON POPUP
                final EditText et_couponCode = (EditText) viewEnterCoupon.findViewById(R.id.code);
                TextView use = (TextView) viewEnterCoupon.findViewById(R.id.use);
                View cancel = viewEnterCoupon.findViewById(R.id.cancel);

                //CLICK LISTENERS
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogEnterCoupons.dismiss();

                    }
                });
                // Sends the typed text as entered, including an empty string, together with
                // paymentMethodId.
                use.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(getString(R.string.base_url))
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();

                        retrofit.create(DomoApi.class).checkCouponValidity(
                                new CouponCheckoutRequest(
                                        getString(R.string.api_key),
                                        merchantId,
                                        et_couponCode.getText().toString(),
                                        orderId,
                                        userSession.getUser().getUserId(),
                                        paymentMethodId
                                )
                        ).enqueue(new Callback<CouponApplyResponse>() {
                            @Override
                            public void onResponse(Call<CouponApplyResponse> call, Response<CouponApplyResponse> response) {
                                System.out.println(response.code());
                                if (response.code() == 200) {
                                    CouponApplyResponse applyResponse = response.body();
                                    // This path takes the coupon id from the response, while
                                    // applyCoupon uses the id picked in the list.
                                    couponId = applyResponse.getCouponId();
                                    couponStatus = applyResponse.getStatus();
                                    discountAmount = Double.parseDouble(applyResponse.getDiscountAmount());

                                    couponLabel.setText("Coupon Applied!");
                                    dialogEnterCoupons.dismiss();
                                    openPlaceOrder();
                                    Toast.makeText(getApplicationContext(), R.string.coupon_applied_hint, Toast.LENGTH_SHORT).show();

                                } else if (response.code() == 216) {
                                    //user must log in again
                                    Toast.makeText(getApplicationContext(), R.string.error_login_again, Toast.LENGTH_SHORT).show();

                                } else if (response.code() == 212) {
                                    //order minimum not reach
                                    Toast.makeText(getApplicationContext(), R.string.minimum_not_reach, Toast.LENGTH_LONG).show();
                                } else if (response.code() == 218) {
                                    // The enter-coupon dialog stays open and discountAmount is not
                                    // changed, and only the server's message is shown.
                                    CouponApplyResponse applyResponse = response.body();
                                    couponId = applyResponse.getCouponId();
                                    couponStatus = applyResponse.getStatus();
                                    couponMessage = applyResponse.getMessage();
                                    new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL)
                                            .setTopColorRes(R.color.red).setButtonsColorRes(R.color.domoblue)
                                            .setIcon(R.drawable.ic_dialog_error)
                                            .setTitle(R.string.apologies_title)
                                            .setMessage(couponMessage).setPositiveButton("OKAY", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).create().show();

                                } else {
                                    //coupon is invalid
                                    Toast.makeText(getApplicationContext(), R.string.coupon_not_valid
                                            , Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<CouponApplyResponse> call, Throwable throwable) {
                                // Unlike applyCoupon's failure path, this only shows a toast and
                                // does not move on to the next screen.
                                System.out.println(throwable);
                                Toast.makeText(getApplicationContext(), R.string.coupon_not_valid_retry,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

                dialogEnterCoupons.show();
            }
        });


        //ON CLICK FOR MOVING TO ADD PAYMENT ACTIVITY

        addPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserDeliveryMethodV2Activity.this, UserViewPaymentMethodsV2Activity.class);
                // Request code 1. Whatever comes back, onActivityResult reloads this screen.
                startActivityForResult(intent, 1);
            }
        });

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        List<String> viewPaymentMethod_paymentName = new ArrayList<String>();
        viewPaymentMethod_paymentName.add("Select payment method");

        // Loads the user's saved cards using the API key and user id.
        retrofit.create(DomoApi.class).getPaymentsV6(
                new CustomerTokenRequest(
                        getString(R.string.api_key),
                        userSession.getUser().getUserId()
                )
        ).enqueue(new Callback<CardListResponse>() {
            @Override
            public void onResponse(Call<CardListResponse> call, Response<CardListResponse> cardListResponseApiResponse) {
                System.out.println("=== Payment code : " + cardListResponseApiResponse.code());
                // A code other than 200 leaves the views as the layout defined them.
                if (cardListResponseApiResponse.code() == 200) {
                    CardListResponse cardListResponse = cardListResponseApiResponse.body();
                    List<PaymentCard> cards = cardListResponse.getCards();
                    // A null or empty list shows the add-payment button and hides the arrow. A
                    // non-empty list is bound to the card adapter.
                    if (cards != null && !cards.isEmpty()) {
                        // Show RecyclerView when payment methods exist
                        arrowIcon.setVisibility(View.VISIBLE);
                        paymentAdapter = new CardsCheckoutAdapter(context, cards);
                        paymentRecycler.setHasFixedSize(true);
                        paymentRecycler.setLayoutManager(new LinearLayoutManager(context));
                        paymentRecycler.setAdapter(paymentAdapter);
                    } else {
                        // Show message if no payment methods are found
                        addPaymentButton.setVisibility(View.VISIBLE); // Ensure the button is visible
                        arrowIcon.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<CardListResponse> call, Throwable throwable) {
                // Failure gets the same view changes as an empty list, plus a toast asking the
                // user to add a payment method.
                Log.e("API_FAILURE", "=== Failed to fetch payment methods", throwable);
                Toast.makeText(getApplicationContext(), R.string.must_add_payment, Toast.LENGTH_SHORT).show();
                addPaymentButton.setVisibility(View.VISIBLE); // Ensure the button is visible
                arrowIcon.setVisibility(View.GONE); // Hide the arrow icon
            }
        });

    }

    /**
     * Static nested callback that keeps explicit references to the activity, the popup's apply
     * button and its list. It decides whether the coupon popup is shown at all.
     */
    private static class CouponSpecificCallback implements Callback<CouponResponse[]> {
        private final UserDeliveryMethodV2Activity activity;
        private final Button couponButton;
        private final RecyclerView couponList;
        private final String paymentId;

        CouponSpecificCallback(UserDeliveryMethodV2Activity activity, Button couponButton, RecyclerView couponList, String paymentId) {
            this.activity = activity;
            this.couponButton = couponButton;
            this.couponList = couponList;
            this.paymentId = paymentId;
        }

        @Override
        public void onResponse(Call<CouponResponse[]> call, Response<CouponResponse[]> response) {
            System.out.println("===CouponSpecificResponse " + response.code());
            if (response.code() == 200) {
                try {
                    final CouponResponse[] couponSpecificResponse = response.body();

                    // An empty array skips the popup and continues checkout. A null body throws
                    // here, and the catch below also continues checkout.
                    if (couponSpecificResponse.length != 0) {
                        // The handler gets this callback so it can reach the popup's button and
                        // list after a pick.
                        CouponSelectionListener couponSelectionListener = new CouponChoiceHandler(this);
                        activity.couponAdapter = new CouponsAdapter(activity.context, Arrays.asList(couponSpecificResponse), couponSelectionListener);
                        couponList.setHasFixedSize(true);
                        couponList.setLayoutManager(new LinearLayoutManager(activity.context, OrientationHelper.VERTICAL, false));
                        couponList.setAdapter(activity.couponAdapter);

                        activity.couponAdapter.notifyDataSetChanged();
                        // This is the only place the coupon dialog is shown, and only once the
                        // list has at least one coupon.
                        activity.couponDialog.show();
                    } else {
                        System.out.println("=== else here " + paymentId);
                        activity.openPlaceOrder();
                    }

                } catch (Exception ex) {
                    // Any exception while building the list sends the user on to the next screen
                    // without a coupon.
                    activity.openPlaceOrder();
                    System.out.println("Error " + ex.getMessage());
                }
            } else {
                System.out.println("=== else here " + paymentId);
                activity.openPlaceOrder();
            }

        }

        @Override
        public void onFailure(Call<CouponResponse[]> call, Throwable throwable) {
            System.out.println(throwable);
            // A failed request is reported as no coupons being available, and checkout continues.
            Toast.makeText(activity.getApplicationContext(), "No Coupon is currently available.", Toast.LENGTH_SHORT).show();
            activity.openPlaceOrder();
            System.out.println(throwable);
        }
    }

    /**
     * Stores the picked coupon on the activity for the apply button, makes that button visible,
     * and rebinds the list.
     */
    private static class CouponChoiceHandler implements UserDeliveryMethodV2Activity.CouponSelectionListener {
        final CouponSpecificCallback owner;

        // Constructor to pass the reference
        CouponChoiceHandler(final CouponSpecificCallback reference) {
            this.owner = reference;
        }

        @Override
        public void onCouponSelected(String couponCodeInput, String couponIdInput) {
            // The apply listener in showCouponPopup reads these two fields later.
            owner.activity.couponCode = couponCodeInput;
            owner.activity.couponIdInput = couponIdInput;
            owner.couponButton.setVisibility(View.VISIBLE);
            // Detaching the adapter and layout manager and attaching them again, then notifying,
            // forces a full rebind so the list redraws after the pick.
            owner.couponList.setAdapter(null);
            owner.couponList.setLayoutManager(null);
            owner.couponList.setAdapter(owner.activity.couponAdapter);
            owner.couponList.setLayoutManager(new LinearLayoutManager(owner.activity.context, OrientationHelper.VERTICAL, false));
            owner.activity.couponAdapter.notifyDataSetChanged();
        }
    }
}
