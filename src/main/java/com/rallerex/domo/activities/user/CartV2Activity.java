/*
 * Shows one store's cart priced by the server and lets the user pick a saved card, optionally a
 * delivery address and a delivery option, apply a coupon, and place the order. onCreate starts
 * asynchronous Retrofit requests for saved cards, user addresses and the cart price. Their
 * callbacks fill shared fields (paymentMethods, addresses, cartTotal, addressId) that the click
 * handlers read later, so checkout only works once those replies have arrived. updateTotal
 * recomputes the shown total from cartTotal, couponDiscount and deliveryFee whenever one of them
 * changes. A placed order is confirmed through verifyPaymentAndClearCart, which checks the order
 * status and, on success, empties the local cart for the merchant and shows the success dialog.
 */
package com.rallerex.domo.activities.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.CreditCard;
import com.rallerex.domo.models.objects.UserAddress;
import com.rallerex.domo.models.requests.MerchantAddressRequest;
import com.rallerex.domo.models.requests.ProductOrderRequest;
import com.rallerex.domo.models.requests.CouponCheckoutRequest;
import com.rallerex.domo.models.requests.OrderCheckoutRequest;
import com.rallerex.domo.models.requests.CustomerRequest;
import com.rallerex.domo.models.requests.UserAuthRequest;
import com.rallerex.domo.models.requests.OrderTokenRequest2;
import com.rallerex.domo.models.responses.OrderStatusResponse2;
import com.rallerex.domo.models.responses.PaymentMethod;
import com.rallerex.domo.models.responses.CouponApplyResponse;
import com.rallerex.domo.models.responses.MinOrderResponse;
import com.rallerex.domo.models.responses.OrderSummary;

import app.adapters.CartItemAdapter;
import api.DomoApi;
import app.db.DatabaseHelper;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import helpers.CartHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state lives in fields because every anonymous listener and Retrofit callback below reads
 * and writes the same values instead of passing them along.
 */
public class CartV2Activity extends AppCompatActivity {

    /**
     * Set to this in onCreate so the anonymous callbacks can build adapters, intents and toasts
     * without qualifying the outer class.
     */
    private Context context;

    private Intent intent;
    private RecyclerView cartRecycler;
    private RecyclerView.LayoutManager layoutManager;
    private CartItemAdapter cartAdapter;
    private Button checkoutButton, applyCouponButton;
    private TextView totalText,addressText,addressNameText;
    private LinearLayout deliveryLayout, deliveryOptionsLayout, couponLayout;
    private TextView emptyCartText, appliedCouponText;
    private CheckBox deliveryCheckBox;
    private String sessionReference;
    private ImageView homeButton;

    private Spinner deliveryOptionsSpinner, paymentSpinner, addressSpinner;

    /**
     * Replaced on each successful delivery-method reply; entry i matches delivery spinner position
     * i + 1 because position 0 is the placeholder label.
     */
    private PaymentMethod[] deliveryOptions;
    /**
     * Starts empty so the length checks at checkout work before the card request returns; entry i
     * matches payment spinner position i + 1.
     */
    private CreditCard[] paymentMethods = {};
    /**
     * Starts empty so the checkbox and checkout length checks work before the address request
     * returns; entry i matches address spinner position i + 1.
     */
    private UserAddress[] addresses = {};

    /**
     * Local store used here for per-merchant product counts and deletion, the signed-in user's id
     * for every request, and logout.
     */
    private DatabaseHelper sessionManager;
    /**
     * Both are built near the end of onCreate and only shown from verifyPaymentAndClearCart, which
     * cannot run before checkout is pressed.
     */
    private Dialog successDialog, errorDialog;
    private EditText couponCodeInput;
    private ImageView couponCheckIcon;

    /**
     * Both come from intent extras; merchantId keys the local cart rows and is sent with the
     * status, delivery-method and coupon requests.
     */
    private String merchantId, productsList;

    /**
     * paymentMethodId is set at checkout from the selected card just before the order request is
     * built.
     */
    private String paymentMethodId = null, pendingValue = null;
    /**
     * Both start at zero so updateTotal gives the plain cart total until a coupon is accepted or a
     * delivery option is picked.
     */
    private Double deliveryFee = 0.0, couponDiscount = 0.0;

    /**
     * deliveryMethodId holds the id of the selected entry in addresses; addressId is filled from
     * the order summary's order id and is what the coupon, order and status requests send.
     */
    private String deliveryMethodId = null, addressId;
    /**
     * Read from the intent with a default of 0.0, so a missing extra means any positive cart total
     * passes the checkout minimum check.
     */
    private Double minimumOrder;

    /**
     * Server's total price as a string; it stays null until the price request succeeds, and
     * updateTotal and checkout treat null as not priced yet.
     */
    private String cartTotal;
    /**
     * Empty until a coupon is accepted, so every order request carries either the accepted
     * coupon's id or an empty string.
     */
    private String couponId;

    /**
     * Asks the server for the status of the order identified by addressId and turns the reply into
     * the success or error dialog. On success it clears the merchant's cart both in CartHelper and
     * in the local database, so neither source still lists the ordered items. Any reply other than
     * a positive status, and any network failure, shows the error dialog and leaves the cart as it
     * is.
     */
    private void verifyPaymentAndClearCart(String addressId) {

        Retrofit.Builder apiClientBuilder = new Retrofit.Builder();
        Retrofit apiClient = apiClientBuilder
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DomoApi domoApi = apiClient.create(DomoApi.class);

        Call<OrderStatusResponse2> deliveryMethodApi = domoApi.getOrderStatus(
                new OrderTokenRequest2(getString(R.string.api_key), merchantId, addressId)
        );

        deliveryMethodApi.enqueue(new Callback<OrderStatusResponse2>() {
            @Override
            public void onResponse(Call<OrderStatusResponse2> call, Response<OrderStatusResponse2> response) {
                final OrderStatusResponse2 orderTokenResponse = response.body();
                // Success needs HTTP 200 and a status id that parses to a number above zero; a
                // status of "3" counts as success, while "0" or "-1" shows the error dialog. The
                // status id must be numeric text for Integer.parseInt.
                if (response.code() == 200 && Integer.parseInt(orderTokenResponse.getOrderStatusId()) > 0) {
                    System.out.println("" + response.code());
                    successDialog.show();
                    // Both stores are cleared because the cart is kept in the helper and in the
                    // database, and the screen reads its item count from the database.
                    CartHelper.clearCart(merchantId);
                    sessionManager.deleteProductsByStore(merchantId);
                } else {
                    errorDialog.show();
                }
            }

            @Override
            public void onFailure(Call<OrderStatusResponse2> call, Throwable error) {
                errorDialog.show();
            }
        });

    }

    /**
     * Fetches the delivery methods the merchant offers for the given address id and rebuilds the
     * delivery spinner from them. It also re-registers the spinner's selection listener on each
     * call; a spinner holds one listener, so the newest one replaces the older one. A non-200
     * reply or a failure leaves the spinner as it was but zeroes the fee and refreshes the total.
     */
    private void loadDeliveryOptions(String deliveryMethodId) {

        Retrofit.Builder apiClientBuilder = new Retrofit.Builder();
        Retrofit apiClient = apiClientBuilder
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DomoApi domoApi = apiClient.create(DomoApi.class);

        Call<PaymentMethod[]> deliveryMethodApi = domoApi.getDeliveryMethodsV2(
                new MerchantAddressRequest(getString(R.string.api_key), merchantId, deliveryMethodId)
        );

        deliveryMethodApi.enqueue(new Callback<PaymentMethod[]>() {
            @Override
            public void onResponse(Call<PaymentMethod[]> call, Response<PaymentMethod[]> response) {

                final PaymentMethod[] entries = response.body();

                if (response.code() == 200) {
                    try {

                        // Stored before the adapter is set so the selection listener indexes the
                        // same array the labels were built from.
                        deliveryOptions = entries;

                        List<String> lables = new ArrayList<>();

                        // Position 0 is a placeholder, so entries[k] appears at spinner position k
                        // + 1, which is the mapping the listener below relies on.
                        lables.add("Select delivery options");

                        for (PaymentMethod entry : entries) {
                            // A method "Express" priced "2.5" becomes "Express (BND 2.50)"; a
                            // price that is not numeric makes Float.valueOf throw, the catch below
                            // logs it, and the spinner keeps its previous adapter.
                            lables.add(entry.getMethod() + " (BND " + String.format("%.2f", Float.valueOf(entry.getPrice())) + ")");
                        }

                        // Both styling branches are identical; the part that matters is isEnabled,
                        // which stops the placeholder row from being chosen in the dropdown.
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, lables) {
                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                View view = super.getDropDownView(position, convertView, parent);

                                TextView tv = (TextView) view;
                                if (position == 0) {
                                    tv.setTextColor(getResources().getColor(R.color.colorMainDarkGrey));
                                    tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                                } else {
                                    tv.setTextColor(getResources().getColor(R.color.colorMainDarkGrey));
                                    tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                                }
                                return view;
                            }

                            @Override
                            public boolean isEnabled(int position) {
                                if (position == 0) {
                                    return false;
                                } else {
                                    return true;
                                }
                            }
                        };

                        dataAdapter.setDropDownViewResource(R.layout.spinner_item);

                        deliveryOptionsSpinner.setAdapter(dataAdapter);

                    } catch (Exception ex) {
                        System.out.println("Error "+ex.getMessage());
                    }

                } else {
                    // Without a usable list no option can be charged, so the fee drops to zero and
                    // the shown total is recomputed.
                    deliveryFee = 0.0;
                    updateTotal();
                }
            }

            @Override
            public void onFailure(Call<PaymentMethod[]> call, Throwable error) {
                System.out.println(error);
                Toast.makeText(getApplicationContext(), "Cannot deliver to this address", Toast.LENGTH_SHORT).show();

                deliveryFee = 0.0;
                updateTotal();

            }
        });


        // Maps the chosen row to its price: with options priced "3.00" and "5.00", position 2
        // gives a fee of 5.0 and position 0 gives 0.0.
        deliveryOptionsSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                deliveryFee = (position == 0) ? 0.0 : Double.parseDouble(deliveryOptions[position - 1].getPrice());
                updateTotal();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
                updateTotal();
            }

        });

    }

    /**
     * Displayed total = server cart total - coupon discount + delivery fee. For example, "20.00" -
     * 3.0 + 2.5 shows "BND 19.50". Until the price request has set cartTotal the total is left as
     * it is.
     */
    private void updateTotal() {
        if (cartTotal == null) return;
        final Double total = Double.parseDouble(cartTotal) - couponDiscount + deliveryFee;
        totalText.setText("BND " + String.format("%.2f", total));
    }

    /**
     * Reads the cart parameters from the intent, wires every view and listener, starts the card,
     * address and price requests, and builds the result dialogs. The callbacks run after onCreate
     * returns, so every listener and dialog set up here is in place before any reply is handled.
     */
    @Override
    protected void onCreate(Bundle savedInstancesState) {
        super.onCreate(savedInstancesState);

        setContentView(R.layout.activity_cart_v2);

        context = this;

        intent = getIntent();

        // productsList is read here but nothing in this class reads it afterwards; merchantId keys
        // every cart lookup below.
        productsList = intent.getStringExtra("products_list");
        merchantId = intent.getStringExtra("merchant_id");

        sessionManager = DatabaseHelper.getInstance(this);

        int itemCount = sessionManager.countProductsByStore(merchantId);

        if (itemCount == 0) {
            // Starting the store list does not end this activity, so the rest of onCreate still
            // runs for an empty cart.
            startActivity(new Intent(context, StoresViewAllActivity.class));
        }

        intent.getStringExtra("customer_id");
        String productIds = intent.getStringExtra("product_ids");

        String attributeIds = intent.getStringExtra("attribute_ids");

        // Absent extra gives 0.0, which means no minimum at checkout.
        minimumOrder = intent.getDoubleExtra("minimum_order", 0.0);

        if (productIds == null || productIds.isEmpty() || productIds.equals("")) {
            // A missing or empty product id list also sends the user to the store list, again
            // without finishing this screen.
            startActivity(new Intent(context, StoresViewAllActivity.class));
        }

        addressText = findViewById(R.id.address);
        addressNameText = findViewById(R.id.address_name);
        cartRecycler = findViewById(R.id.recycler_cart);
        checkoutButton = findViewById(R.id.btn_checkout);
        totalText = findViewById(R.id.tv_total);
        deliveryLayout = findViewById(R.id.llDelivery);
        deliveryOptionsLayout = findViewById(R.id.llDelOptions);
        emptyCartText = findViewById(R.id.empty_cart);

        Bundle extras = getIntent().getExtras();

        addressSpinner = findViewById(R.id.spnAddress);

        couponLayout = findViewById(R.id.coupon_lbl);

        paymentSpinner = findViewById(R.id.spnPayment);

        deliveryOptionsSpinner = findViewById(R.id.spnOptions);

        deliveryCheckBox = findViewById(R.id.cbDelivery);

        couponCheckIcon = findViewById(R.id.correct_coupon);

        couponCodeInput = findViewById(R.id.coupon_code);

        applyCouponButton = findViewById(R.id.apply_coupon);

        homeButton = findViewById(R.id.homeBtn);

        appliedCouponText = findViewById(R.id.coupon_code_fake);

        final View loadingView = findViewById(R.id.loading);

        // Hidden at start; checkout shows it and every checkout outcome below hides it again.
        loadingView.setVisibility(View.GONE);

        // Empty rather than null, so order requests send an empty coupon id when no coupon is
        // applied.
        couponId = "";
        
        emptyCartText.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only the database rows for this merchant, not the CartHelper copy, then
                // closes the screen.
                sessionManager.deleteProductsByStore(merchantId);
                finish();
            }
        });

        homeButton.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One client serves the three startup requests; the coupon and checkout handlers build
        // their own when clicked.
        Retrofit.Builder apiClientBuilder = new Retrofit.Builder();
        Retrofit apiClient = apiClientBuilder
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DomoApi domoApi = apiClient.create(DomoApi.class);

        final Call<CreditCard[]> cardsApi = domoApi.getStripeCards(
                new CustomerRequest(getString(R.string.api_key), sessionManager.getUser().getUserId())
        );

        // This same list backs the payment spinner's adapter built further down, so card labels
        // added in the callback go straight into that adapter's data, behind the placeholder at
        // index 0.
        List<String> labels = new ArrayList<>();
        labels.add("Select payment method");

        cardsApi.enqueue(new Callback<CreditCard[]>() {
            @Override
            public void onResponse(Call<CreditCard[]> call, Response<CreditCard[]> response) {
                if (response.code() == 200) {
                    final CreditCard[] entries = response.body();
                    for (CreditCard entry : entries) {
                        // Each card shows its brand followed by its last four digits in
                        // parentheses, in the order the server returned them.
                        labels.add(entry.getBrand() + " (" + entry.getLast4() + ")");
                    }

                    // Assigned after the labels so card i lines up with spinner position i + 1
                    // when checkout reads the selection.
                    paymentMethods = entries;

                }

            }

            @Override
            public void onFailure(Call<CreditCard[]> call, Throwable error) {
                Toast.makeText(getApplicationContext(), "Could not load payment methods. Please check your connection and try again.", Toast.LENGTH_SHORT).show();
            }
        });

        final Call<UserAddress[]> deliveryMethodApi = domoApi.getUserAddresses(
                new UserAuthRequest(getString(R.string.api_key), sessionManager.getUser().getUserId())
        );

        List<String> labels2 = new ArrayList<>();

        labels2.add("Select delivery method");

        deliveryMethodApi.enqueue(new Callback<UserAddress[]>() {
            @Override
            public void onResponse(Call<UserAddress[]> call, Response<UserAddress[]> response) {
                if (response.code() == 200) {
                    // A fresh list with its own placeholder is used for the address spinner, which
                    // gets a new adapter on each successful reply.
                    List<String> labels = new ArrayList<>();
                    labels.add("Select address");
                    final UserAddress[] entries = response.body();
                    for (UserAddress entry : entries) {
                        labels.add(entry.getName() + ", " + entry.getAddress());
                    }

                    addresses = entries;

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, labels) {
                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            View view = super.getDropDownView(position, convertView, parent);

                            TextView tv = (TextView) view;
                            if (position == 0) {
                                tv.setTextColor(getResources().getColor(R.color.colorMainDarkGrey));
                                tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                            } else {
                                tv.setTextColor(getResources().getColor(R.color.colorMainDarkGrey));
                                tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                            }
                            return view;
                        }

                        @Override
                        public boolean isEnabled(int position) {
                            if (position == 0) {
                                return false;
                            } else {
                                return true;
                            }
                        }
                    };

                    dataAdapter.setDropDownViewResource(R.layout.spinner_item);

                    addressSpinner.setAdapter(dataAdapter);

                    // Preselects the first real address; the address listener registered later in
                    // onCreate then fires and loads that address's delivery options.
                    if (addresses.length >= 1) addressSpinner.setSelection(1);

                    if (addresses.length < 1) {
                        // With no saved address the loader is hidden and the user is told a
                        // delivery order needs one; pickup checkout is still possible.
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(context, "You must have at least one delivery address for delivery orders.", Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<UserAddress[]> call, Throwable error) {
                System.out.println(error);
                Toast.makeText(getApplicationContext(), "You must add a delivery address before checking out. You may do so at My Account -> Delivery Address.", Toast.LENGTH_SHORT).show();
            }
        });


        // Sends the typed code with the merchant id, the order id held in addressId and the user
        // id, and on success applies the server's discount to the total. Each click builds a new
        // client and request, so the code can be resubmitted after a rejection.
        applyCouponButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {

                Retrofit.Builder apiClientBuilder = new Retrofit.Builder();
                Retrofit apiClient = apiClientBuilder
                        .baseUrl(getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                DomoApi domoApi = apiClient.create(DomoApi.class);

                final Call<CouponApplyResponse> couponCodeApi = domoApi.checkCouponValidity(
                        new CouponCheckoutRequest(getString(R.string.api_key),
                                merchantId,
                                couponCodeInput.getText().toString(),
                                addressId,
                                sessionManager.getUser().getUserId(),
                                sessionReference)
                );

                couponCodeApi.enqueue(new Callback<CouponApplyResponse>() {
                    @Override
                    public void onResponse(Call<CouponApplyResponse> call, Response<CouponApplyResponse> response) {
                        System.out.println(response.code());
                        if (response.code() == 200) {
                            final CouponApplyResponse entry = response.body();

                            // The button and input are hidden on success so the same coupon cannot
                            // be applied twice from this screen; the check icon and read-only
                            // label take their place.
                            applyCouponButton.setVisibility(View.GONE);
                            couponCheckIcon.setVisibility(View.VISIBLE);

                            couponCodeInput.setVisibility(View.GONE);

                            appliedCouponText.setVisibility(View.VISIBLE);
                            appliedCouponText.setText(couponCodeInput.getText().toString());

                            // The discount comes from the server, not from the code: with a cart
                            // of "20.00", discount "3.00" and no delivery, updateTotal shows BND
                            // 17.00.
                            couponDiscount = Double.parseDouble(entry.getDiscountAmount());

                            couponCodeInput.clearFocus();

                            Toast.makeText(getApplicationContext(), "Coupon applied.", Toast.LENGTH_SHORT).show();

                            // Stored so the order request below carries the accepted coupon.
                            couponId = entry.getCouponId();

                            updateTotal();

                        } else {

                            // Non-200 replies map to messages by status code: 216 asks the user to
                            // log in again, 212 reports the minimum not reached, and any other
                            // code says the coupon is invalid.
                            if (response.code() == 216) {
                                Toast.makeText(getApplicationContext(), "Error, try logging in again.", Toast.LENGTH_SHORT).show();
                            } else if (response.code() == 212) {
                                Toast.makeText(getApplicationContext(), "Minimum order not reached.", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Coupon code is invalid.", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<CouponApplyResponse> call, Throwable error) {
                        System.out.println(error);
                        Toast.makeText(getApplicationContext(), "Coupon is not valid. Please check and try again.", Toast.LENGTH_SHORT).show();
                    }
                });

            }

        });

        // Checking the box loads delivery options for the current address id and reveals the
        // delivery section, unless no addresses are loaded, in which case the box is unchecked
        // again. Unchecking zeroes the delivery fee, refreshes the total and hides the section.
        deliveryCheckBox.setOnClickListener(new CheckBox.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (deliveryCheckBox.isChecked()) {

                    if (addresses.length < 1) {

                        // deliveryMethodId may still be null here when no address has been chosen;
                        // it is passed through unchanged.
                        loadDeliveryOptions(deliveryMethodId);

                        Toast.makeText(context, "You must have at least one delivery address for delivery orders.", Toast.LENGTH_LONG).show();

                        deliveryCheckBox.setChecked(false);

                    } else {
                        loadDeliveryOptions(deliveryMethodId);

                        deliveryLayout.setVisibility(View.VISIBLE);
                        deliveryOptionsLayout.setVisibility(View.VISIBLE);

                    }
                } else {
                    // Dropping the fee before updateTotal keeps the shown total in step with a
                    // pickup order.
                    deliveryFee = 0.0;

                    updateTotal();

                    deliveryLayout.setVisibility(View.GONE);
                    deliveryOptionsLayout.setVisibility(View.GONE);
                }
            }
        });

        // A linear manager is used until the price reply arrives, when it is replaced by a
        // one-column grid.
        cartRecycler.setHasFixedSize(true);

        ImageView backBtn = findViewById(R.id.backbtn);

        layoutManager = new LinearLayoutManager(this);
        cartRecycler.setLayoutManager(layoutManager);

        backBtn.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the home screen without finishing this one, unlike the home button above,
                // which only finishes.
                Intent intent = new Intent(context, HomeActivity.class);
                startActivity(intent);


            }
        });

        // Built on the labels list that the card callback fills, so the payment spinner shows
        // cards as they arrive; position 0 is disabled as a placeholder.
        final ArrayAdapter<String> paymentDataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);

                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(getResources().getColor(R.color.colorMainDarkGrey));
                    tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                } else {
                    tv.setTextColor(getResources().getColor(R.color.colorMainDarkGrey));
                    tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };

        // On every address change the delivery option goes back to its placeholder before options
        // are reloaded, so an option from the previous address is never kept. A real address sets
        // deliveryMethodId from addresses[position - 1].
        addressSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {

                deliveryOptionsSpinner.setSelection(0);

                // Position 0 is the "Select address" placeholder
                if (position == 0) {
                    return;
                }

                deliveryMethodId = addresses[position - 1].getId();

                loadDeliveryOptions(deliveryMethodId);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }

        });

        paymentDataAdapter.setDropDownViewResource(R.layout.spinner_item);

        paymentSpinner.setAdapter(paymentDataAdapter);

        // Prices the cart from the product and attribute ids passed in the intent; only this reply
        // sets cartTotal and addressId, which checkout and the coupon request depend on.
        final Call<OrderSummary> orderPriceApi = domoApi.getOrderPriceV4(
                new ProductOrderRequest(getString(R.string.api_key),
                        sessionManager.getUser().getUserId(),
                        productIds, attributeIds)
        );

        // The request is only sent when the local database still holds products for this merchant.
        if (sessionManager.countProductsByStore(merchantId) > 0) {
            orderPriceApi.enqueue(new Callback<OrderSummary>() {
                @Override
                public void onResponse(Call<OrderSummary> call, Response<OrderSummary> response) {
                    if (response.code() == 200) {

                        loadingView.setVisibility(View.GONE);

                        final OrderSummary entry = response.body();

                        // Shows the server total minus any coupon already applied, without a
                        // delivery fee; once cartTotal is set, later updateTotal calls add the
                        // fee.
                        totalText.setText("BND " + String.format("%.2f", (Double.parseDouble(entry.getTotalPrice()) - couponDiscount)));

                        cartTotal = entry.getTotalPrice();

                        // The summary's order id is kept in addressId and is the value later sent
                        // to the coupon, order and status requests.
                        addressId = entry.getOrderId();

                        cartAdapter = new CartItemAdapter(context, entry.getProducts(), merchantId);
                        cartRecycler.setLayoutManager(new GridLayoutManager(context, 1));
                        cartRecycler.setAdapter(cartAdapter);
                        // A divider is added on each successful reply; this request is sent once
                        // per onCreate, so one divider is added.
                        cartRecycler.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL));
                    } else if (response.code() == 220) {

                        // A 220 reply logs the user out locally and shows a message; the screen
                        // itself stays open.
                        sessionManager.logout();

                        Toast.makeText(getApplicationContext(), "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<OrderSummary> call, Throwable error) {
                    System.out.print(error.toString());

                    loadingView.setVisibility(View.GONE);

                    Toast.makeText(getApplicationContext(), "Server error. Please retry.", Toast.LENGTH_SHORT).show();
                }
            });

        }


        // Shown by verifyPaymentAndClearCart whenever the order status check does not confirm the
        // order; its button has no action of its own.
        errorDialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.red)
                .setButtonsColorRes(R.color.domoblue)
                .setIcon(R.drawable.payment_fail)
                .setTitle("Whoops")
                .setMessage("Something went wrong... Please check your payment details.")
                .setPositiveButton("OKAY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .create();

        // Shown after a confirmed order; its button opens the account activities screen on tab 1
        // and closes the cart.
        successDialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.domoblue)
                .setButtonsColorRes(R.color.domoblue)
                .setIcon(R.drawable.logo_payment_success)
                .setTitle("HOOORAY!")
                .setMessage("Your payment was successful.")
                .setPositiveButton("VIEW ORDER", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AccountActivitiesActivity.class);
                        intent.putExtra("openTab", 1);
                        startActivity(intent);
                        loadingView.setVisibility(View.GONE);
                        finish();
                    }
                })
                .create();

        successDialog.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // If the dialog is dismissed after finish() has already run, as from the VIEW
                // ORDER handler, this returns early so the account screen is not opened a second
                // time.
                if (isFinishing()) {
                    return;
                }
                // Any other dismissal leads to the same order view as the button, so the user
                // never returns to a cart that has been cleared.
                Intent intent = new Intent(context, AccountActivitiesActivity.class);
                intent.putExtra("openTab", 1);
                startActivity(intent);
                loadingView.setVisibility(View.GONE);
                finish();
            }
        });

        // Validates in a fixed order: cart priced, minimum reached, cards loaded, card chosen,
        // then either a pickup order or a delivery order that also needs an address and a delivery
        // option. Each failed check hides the loader and shows one message; only a passing path
        // sends placeOrderV9.
        checkoutButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setVisibility(View.VISIBLE);

                // Without a priced cart there is nothing to check out yet. The minimum is checked
                // against the server cart total, before the coupon and delivery fee. For example,
                // a minimum of 10.0 with a cart of "8.50" stops checkout here.
                if (cartTotal == null) {
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Server error. Please retry.", Toast.LENGTH_SHORT).show();
                } else if (minimumOrder > Double.parseDouble(cartTotal)) {
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Minimum order is " + String.format("%.2f", minimumOrder), Toast.LENGTH_LONG).show();
                } else {
                    if (paymentMethods.length < 1) {
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "You must add a payment method before checking out. You may do so at My Account -> Payment Methods", Toast.LENGTH_SHORT).show();
                    } else {
                        // Spinner position 0 is the placeholder, so it gives -1 and is rejected;
                        // position 2 selects paymentMethods[1].
                        int pIndex = paymentSpinner.getSelectedItemPosition() - 1;
                        if (pIndex >= 0) {
                            paymentMethodId = paymentMethods[pIndex].getId();
                            // The pickup path sends the fixed literals shown where the delivery
                            // path sends the chosen delivery option id and address id.
                            if (!deliveryCheckBox.isChecked()) {

                                Retrofit.Builder apiClientBuilder = new Retrofit.Builder();
                                Retrofit apiClient = apiClientBuilder
                                        .baseUrl(getString(R.string.base_url))
                                        .addConverterFactory(GsonConverterFactory.create())
                                        .build();

                                DomoApi domoApi = apiClient.create(DomoApi.class);

                                Call<MinOrderResponse> merchantApi = domoApi.placeOrderV9(
                                        new OrderCheckoutRequest(
                                                getString(R.string.api_key),
                                                sessionManager.getUser().getUserId(),
                                                addressId,
                                                "2",
                                                paymentMethodId,
                                                "0",
                                                couponId
                                        )
                                );

                                // A 215 reply shows the server's minimum, or a generic message
                                // when the body cannot be read, and 214 reports the store closed.
                                // Any other reply, and a network failure, go on to
                                // verifyPaymentAndClearCart, so the order status decides the
                                // result.
                                merchantApi.enqueue(new Callback<MinOrderResponse>() {
                                    @Override
                                    public void onResponse(Call<MinOrderResponse> call, Response<MinOrderResponse> response) {
                                        loadingView.setVisibility(View.GONE);
                                        System.out.println("code is " + response.code());
                                        if (response.code() == 215) {

                                            try {
                                                final MinOrderResponse entry = response.body();
                                                Toast.makeText(getApplicationContext(), "Minimum order is BND" + entry.getMinOrder(), Toast.LENGTH_LONG).show();
                                            } catch (Exception ex) {
                                                Toast.makeText(getApplicationContext(), "Minimum order not reached.", Toast.LENGTH_LONG).show();
                                            }

                                        } else if (response.code() == 214) {
                                            Toast.makeText(getApplicationContext(), "Store currently closed.", Toast.LENGTH_LONG).show();
                                        } else {

                                            verifyPaymentAndClearCart(addressId);

                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<MinOrderResponse> call, Throwable error) {
                                        loadingView.setVisibility(View.GONE);

                                        verifyPaymentAndClearCart(addressId);

                                    }
                                });

                            } else if (addresses.length >= 1) {

                                pIndex = addressSpinner.getSelectedItemPosition() - 1;

                                if (addresses.length >= 1) {

                                    if (pIndex >= 0) {
                                        // The address id is read again from the current selection,
                                        // so a later change to the spinner is what gets sent.
                                        deliveryMethodId = addresses[pIndex].getId();

                                        // Selected delivery option
                                        pIndex = deliveryOptionsSpinner.getSelectedItemPosition() - 1;

                                        if (pIndex >= 0) {

                                            Retrofit.Builder apiClientBuilder = new Retrofit.Builder();
                                            Retrofit apiClient = apiClientBuilder
                                                    .baseUrl(getString(R.string.base_url))
                                                    .addConverterFactory(GsonConverterFactory.create())
                                                    .build();

                                            DomoApi domoApi = apiClient.create(DomoApi.class);

                                            // Unlike pickup, this sends the chosen delivery
                                            // option's id and the selected address id alongside
                                            // the order id, card and coupon.
                                            Call<MinOrderResponse> merchantApi = domoApi.placeOrderV9(
                                                    new OrderCheckoutRequest(
                                                            getString(R.string.api_key),
                                                            sessionManager.getUser().getUserId(),
                                                            addressId,
                                                            deliveryOptions[pIndex].getId(),
                                                            paymentMethodId,
                                                            deliveryMethodId,
                                                            couponId
                                                    )
                                            );

                                            // Handles replies in the same way as the pickup order:
                                            // 215 and 214 only show a message, and every other
                                            // reply or failure is settled by the status check.
                                            merchantApi.enqueue(new Callback<MinOrderResponse>() {
                                                @Override
                                                public void onResponse(Call<MinOrderResponse> call, Response<MinOrderResponse> response) {

                                                    System.out.println("" + response.code());

                                                    loadingView.setVisibility(View.GONE);

                                                    if (response.code() == 215) {

                                                        try {
                                                            final MinOrderResponse entry = response.body();
                                                            Toast.makeText(getApplicationContext(), "Minimum order is BND" + entry.getMinOrder(), Toast.LENGTH_LONG).show();
                                                        } catch (Exception ex) {
                                                            Toast.makeText(getApplicationContext(), "Minimum order not reached.", Toast.LENGTH_LONG).show();
                                                        }

                                                    } else if (response.code() == 214) {
                                                        Toast.makeText(getApplicationContext(), "Store currently closed.", Toast.LENGTH_LONG).show();
                                                    } else {

                                                        verifyPaymentAndClearCart(addressId);

                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<MinOrderResponse> call, Throwable error) {
                                                    loadingView.setVisibility(View.GONE);

                                                    verifyPaymentAndClearCart(addressId);
                                                }
                                            });


                                        } else {
                                            loadingView.setVisibility(View.GONE);
                                            // A delivery option still on its placeholder gives -1,
                                            // so the order is not sent.
                                            Toast.makeText(context, "You must select a delivery method", Toast.LENGTH_LONG).show();
                                        }

                                    } else {
                                        loadingView.setVisibility(View.GONE);
                                        Toast.makeText(getApplicationContext(), "Please select a delivery address before checking out. ", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    loadingView.setVisibility(View.GONE);
                                    Toast.makeText(context, "You must have at least one delivery address for delivery orders.", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                loadingView.setVisibility(View.GONE);
                                Toast.makeText(context, "You must have at least one delivery address for delivery orders.", Toast.LENGTH_LONG).show();

                            }
                        } else {
                            // Reached when the payment spinner is still on its placeholder even
                            // though cards are loaded.
                            loadingView.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Please select a payment method before checking out.", Toast.LENGTH_SHORT).show();
                        }
                    }


                }
            }
        });

    }
}
