/*
 * Shows one merchant's cart, prices it on the server and places the order with a saved card,
 * either for pickup or for delivery to a saved address. onCreate starts three requests that run
 * side by side, for the user's addresses, saved cards and order price. Their callbacks fill arrays
 * and spinners in which row 0 is a disabled hint, so list position p maps to array index p - 1.
 * Picking an address loads that address's delivery options, and picking an option adds its price
 * to the subtotal shown. Checkout checks price, minimum, card, then address and option, and posts
 * the cart id with any validated coupon id; on success it clears the local cart and moves to the
 * account screen.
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

import app.adapters.OrderItemAdapter;
import api.DomoApi;
import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.CreditCard;
import com.rallerex.domo.models.objects.OrderSummary2;
import com.rallerex.domo.models.objects.UserAddress;
import com.rallerex.domo.models.requests.CouponCheckoutRequest;
import com.rallerex.domo.models.requests.CustomerProductsRequest;
import com.rallerex.domo.models.requests.CustomerRequest;
import com.rallerex.domo.models.requests.MerchantAddressRequest;
import com.rallerex.domo.models.requests.OrderCheckoutRequest;
import com.rallerex.domo.models.requests.UserAuthRequest;
import com.rallerex.domo.models.responses.CouponApplyResponse;
import com.rallerex.domo.models.responses.MinOrderResponse;
import com.rallerex.domo.models.responses.PaymentMethod;
import app.db.DatabaseHelper;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import helpers.CartHelper;

import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;


import java.util.ArrayList;
import java.util.List;

//present cart summary
public class CartActivity extends AppCompatActivity {
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView cartRecycler;
    private OrderItemAdapter cartAdapter;
    private DatabaseHelper sessionManager;
    /**
     * Raw product list taken from the launching intent and sent unchanged in the order-price
     * request.
     */
    private String productsList;
    private String promoCode = null;
    /**
     * Empty until a coupon check returns 200, then that coupon's id; both order calls send
     * whatever value it holds.
     */
    private String couponId;
    /**
     * Server total as text, set only by a 200 order-price response. It stays null before then, and
     * code that parses it must check or wait for that.
     */
    private String subtotal;
    private Spinner addressSpinner, paymentSpinner, deliveryOptionSpinner;
    private Context context;
    private Button checkoutButton;
    private TextView totalText, addressText, addressNameText, applyCouponText;
    private CheckBox deliveryCheckBox;
    /**
     * Starts as an empty array rather than null, so the length checks in the checkbox and checkout
     * code work before the address request returns.
     */
    private UserAddress[] addresses = {};
    /**
     * Same order as the payment spinner rows after the hint, so spinner position p refers to
     * paymentMethods[p - 1].
     */
    private CreditCard[] paymentMethods = {};
    private Intent intent;
    private LinearLayout deliveryLayout, deliveryOptionsLayout;
    private String merchantId;
    /**
     * Read with a default of 0.0, so with no extra every subtotal passes the minimum-order check.
     */
    private Double minimumOrder;
    /**
     * Stays null until a delivery-method request returns 200; it is replaced as a whole by each
     * later 200 response.
     */
    private PaymentMethod[] deliveryOptions;
    private EditText couponCodeField;
    private ImageView homeButton;
    private ImageView couponValidIcon;
    private String selectedPaymentId = null;
    private String selectedAddressId = null;

    /**
     * Order id returned by the price request; the coupon check and both order calls identify the
     * cart with it.
     */
    private String cartId;
    private String orderNote;

    /**
     * Asks the server which delivery methods the merchant offers for one address. It rebuilds
     * deliveryOptionSpinner as a hint row plus one row per method, so row p refers to
     * deliveryOptions[p - 1]. It also installs the listener that adds the chosen method's price to
     * the displayed total. The address listener calls it each time a real address is picked.
     */
    private void loadDeliveryOptions(String addressId) {
        // load delivery methods
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.base_url)).
                addConverterFactory(GsonConverterFactory.create()).build();
        DomoApi apiService = retrofit.create(DomoApi.class);
        MerchantAddressRequest request = new MerchantAddressRequest(getString(R.string.api_key), merchantId,
                addressId);
        Call<PaymentMethod[]> call = apiService.getDeliveryMethodsV2(request);

        call.enqueue(new Callback<PaymentMethod[]>() {
            @Override
            public void onResponse(Call<PaymentMethod[]> call, Response<PaymentMethod[]> response) {
                PaymentMethod[] paymentMethods = response.body();

                // Only a 200 response replaces deliveryOptions and the spinner adapter; any other
                // status keeps both as they were and only shows a toast.
                if (response.code() == 200) {
                    deliveryOptions = paymentMethods;
                    List<String> spinnerArray2 = new ArrayList<>();
                    spinnerArray2.add("Select delivery options");

                    for (PaymentMethod payment : paymentMethods) {
                        // Each row shows the method name and its price to two decimals, so a price
                        // string of "3.5" is shown as "3.50". Float.valueOf throws on a price that
                        // is not numeric text.
                        spinnerArray2.add(payment.getMethod() + " (BND " + String.format("%.2f", Float.valueOf(payment.getPrice())) + ")");
                    }

                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
                            context, android.R.layout.simple_spinner_item, spinnerArray2) {
                        @Override
                        public boolean isEnabled(int position) {
                            // Row 0 is the hint text added above, so it cannot be chosen from the
                            // drop-down.
                            if (position == 0) {
                                // Disable the first item from Spinner
                                // First item will be use for hint
                                return false;
                            } else {
                                return true;
                            }
                        }

                        @Override
                        public View getDropDownView(int position, View convertView,
                                                    ViewGroup parent) {
                            // Styles every drop-down row the same: dark grey text aligned to the
                            // start.
                            View view = super.getDropDownView(position, convertView, parent);
                            TextView tv = (TextView) view;
                            tv.setTextColor(getResources().getColor(R.color.colorMainDarkGrey));
                            tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                            return view;
                        }
                    };
                    // The drop-down uses the app's spinner_item layout, while the closed spinner
                    // keeps the platform simple_spinner_item.
                    adapter2.setDropDownViewResource(R.layout.spinner_item);
                    deliveryOptionSpinner.setAdapter(adapter2);
                } else {
                    Toast.makeText(getApplicationContext(), "Cannot deliver to this address", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<PaymentMethod[]> call, Throwable t) {
                System.out.println(t);
                Toast.makeText(getApplicationContext(), "Cannot deliver to this address", Toast.LENGTH_SHORT).show();
            }
        });

        deliveryOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The hint row at position 0 shows the plain subtotal with no delivery fee. This
                // parses subtotal, which stays null until the order-price call returns 200, so a
                // selection before then changes nothing.
                if (subtotal == null) return;
                // The displayed total is recomputed from the subtotal and the fee each time, never
                // added to the previous text, so changing option does not stack fees.
                if (position == 0) {
                    totalText.setText("BND " + String.format("%.2f", Double.parseDouble(subtotal)));
                } else {
                    // Example: subtotal "20.00" and row 1 priced "3.50" use deliveryOptions[0] and
                    // show BND 23.50.
                    Double total = Double.parseDouble(deliveryOptions[position - 1].getPrice())
                            + Double.parseDouble(subtotal);
                    totalText.setText("BND " + String.format("%.2f", total));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Double total = Double.parseDouble(subtotal);
                totalText.setText("BND " + String.format("%.2f", total));
            }
        });
    }

    /**
     * Reads the intent extras, finds the views, then fires the address, card and price requests
     * without waiting between them. Because their callbacks can arrive in any order, the listeners
     * and the checkout handler read the shared fields only as they stand at that moment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        context = this;

        intent = getIntent();
        productsList = intent.getStringExtra("products_list");
        merchantId = intent.getStringExtra("merchant_id");
        // The extra is read as a double; a missing extra gives 0.0.
        minimumOrder = intent.getDoubleExtra("minimum_order", 0.0);
        sessionManager = DatabaseHelper.getInstance(this);
        addressText = (TextView) findViewById(R.id.address);
        addressNameText = (TextView) findViewById(R.id.address_name);
        cartRecycler = (RecyclerView) findViewById(R.id.recycler_cart);
        checkoutButton = (Button) findViewById(R.id.btn_checkout);
        totalText = (TextView) findViewById(R.id.tv_total);
        deliveryLayout = (LinearLayout) findViewById(R.id.llDelivery);
        deliveryOptionsLayout = (LinearLayout) findViewById(R.id.llDelOptions);
        Bundle b = getIntent().getExtras();
        addressSpinner = (Spinner) findViewById(R.id.spnAddress);
        paymentSpinner = (Spinner) findViewById(R.id.spnPayment);
        deliveryOptionSpinner = (Spinner) findViewById(R.id.spnOptions);
        deliveryCheckBox = (CheckBox) findViewById(R.id.cbDelivery);
        homeButton = (ImageView) findViewById(R.id.homeBtn);
        couponValidIcon = (ImageView) findViewById(R.id.correct_coupon);
        couponCodeField = (EditText) findViewById(R.id.coupon_code);
        applyCouponText = (TextView) findViewById(R.id.apply_coupon);
        View llLoading = findViewById(R.id.loading);

        // The loading overlay covers the screen from the start. The price callback hides it, and
        // so does an empty address list.
        llLoading.setVisibility(View.VISIBLE);
        // Without a coupon, orders are sent with an empty coupon id rather than null.
        couponId = "";

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the code field brings back the apply link and hides the tick, so a changed code
        // has to be checked again. couponId keeps its last value until another check succeeds.
        couponCodeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCouponText.setVisibility(View.VISIBLE);
                couponValidIcon.setVisibility(View.GONE);
            }
        });

        // Each request group in this class builds its own Retrofit instance from the same base URL
        // with a Gson converter.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.base_url)).
                addConverterFactory(GsonConverterFactory.create()).build();
        DomoApi apiService = retrofit.create(DomoApi.class);
        // The user id comes from the local session held by DatabaseHelper.
        Call<UserAddress[]> call = apiService.getUserAddresses(new UserAuthRequest(getString(R.string.
                api_key), sessionManager.getUser().getUserId()));
        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add("Select delivery method");
        call.enqueue(new Callback<UserAddress[]>() {
            @Override
            public void onResponse(Call<UserAddress[]> call, Response<UserAddress[]> response) {
                // Only a 200 response fills the address spinner. Other statuses leave addresses as
                // the empty array, which the checkbox and checkout code then treat as having no
                // address.
                if (response.code() == 200) {
                    List<String> spinnerArray = new ArrayList<String>();
                    spinnerArray.add("Select address");
                    UserAddress[] addressArray = response.body();

                    // Rows follow the server's order, so addresses[i] is spinner row i + 1.
                    for (UserAddress address : addressArray) {
                        spinnerArray.add(address.getName() + ", " + address.getAddress());
                    }

                    addresses = addressArray;
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            context, android.R.layout.simple_spinner_item, spinnerArray) {
                        @Override
                        public boolean isEnabled(int position) {
                            if (position == 0) {
                                // Disable the first item from Spinner
                                // First item will be use for hint
                                return false;
                            } else {
                                return true;
                            }
                        }

                        @Override
                        public View getDropDownView(int position, View convertView,
                                                    ViewGroup parent) {
                            View view = super.getDropDownView(position, convertView, parent);
                            TextView tv = (TextView) view;
                            tv.setTextColor(getResources().getColor(R.color.colorMainDarkGrey));
                            tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                            return view;
                        }
                    };
                    adapter.setDropDownViewResource(R.layout.spinner_item);
                    addressSpinner.setAdapter(adapter);
                    // Preselects the first real address, which makes the selection listener load
                    // its delivery options. With no addresses there is no position 1 to select.
                    if (addresses.length > 0) {
                        addressSpinner.setSelection(1);
                    }
                    // An empty list ends loading here as well, so the overlay does not wait on the
                    // price response alone.
                    if (addresses.length < 1) {
                        llLoading.setVisibility(View.GONE);
                        Toast.makeText(context,
                                "You must have at least one delivery address for delivery orders.", Toast.LENGTH_LONG).show() ;
                    }
                }
            }

            @Override
            public void onFailure(Call<UserAddress[]> call, Throwable t) {
                System.out.println(t);
                Toast.makeText(getApplicationContext(),
                        "You must add a delivery address before checking out. You may do so at My Account -> Delivery Address.", Toast.LENGTH_SHORT)
                        .show();
            }
        });

        // Loads the user's saved cards. The rows are appended to spinnerArray3, the same list that
        // backs the payment spinner's adapter built further down, and no new adapter is created.
        Call<CreditCard[]> paymentCall = apiService.getStripeCards(new CustomerRequest(getString(R.string.
                api_key), sessionManager.getUser().getUserId()));
        List<String> spinnerArray3 = new ArrayList<>();

        spinnerArray3.add("Select payment method");
        paymentCall.enqueue(new Callback<CreditCard[]>() {
            @Override
            public void onResponse(Call<CreditCard[]> call, Response<CreditCard[]> response) {
                // A non-200 response adds no rows and leaves paymentMethods empty, which checkout
                // reports as having no payment method.
                if (response.code() == 200) {
                    CreditCard[] cards = response.body();

                    // Rows are added in array order, matching paymentMethods so that row p refers
                    // to paymentMethods[p - 1].
                    for (CreditCard card : cards) {
                        spinnerArray3.add(card.getBrand() + " (" + card.getLast4() + ")");
                    }
                    paymentMethods = cards;
                }
            }

            @Override
            public void onFailure(Call<CreditCard[]> call, Throwable t) {
                System.out.println(t);
                Toast.makeText(getApplicationContext(),
                        "Could not load payment methods. Please check your connection and try again.", Toast.LENGTH_SHORT).show();
            }
        });

        // An empty code is rejected on the device. Otherwise the server checks the code against
        // this merchant, cart and user.
        applyCouponText.setOnClickListener((View.OnClickListener) v -> {
            if (couponCodeField.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), "Please enter a valid coupon code.", Toast.LENGTH_SHORT).show();
                return;
            }

            Retrofit retrofit1 = new Retrofit.Builder().baseUrl(getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create()).build();
            DomoApi apiService1 = retrofit1.create(DomoApi.class);
            Call<CouponApplyResponse> couponCall = apiService1.checkCouponValidity(new CouponCheckoutRequest(getString(R.string.api_key),
                    merchantId, couponCodeField.getText().toString(), cartId,
                    sessionManager.getUser().getUserId(), orderNote));
            couponCall.enqueue(new Callback<CouponApplyResponse>() {
                @Override
                public void onResponse(Call<CouponApplyResponse> call, Response<CouponApplyResponse> response) {
                    System.out.println(response.code());
                    // Only a 200 stores the coupon id and shows the tick. Other statuses change
                    // nothing on screen and show no message.
                    if (response.code() == 200) {
                        CouponApplyResponse res = response.body();
                        couponId = res.getCouponId();
                        applyCouponText.setVisibility(View.GONE);
                        couponValidIcon.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "Coupon is Valid! Proceed to check out.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CouponApplyResponse> call, Throwable t) {
                    System.out.println(t);
                    Toast.makeText(getApplicationContext(), "Coupon is not valid. Please check and try again.", Toast.LENGTH_SHORT).show();
                }
            });
        });

        // The method screen's delivery button opens the cart with delivery already ticked.
        if (intent.getBooleanExtra("delivery", false)) {
            // The delivery layouts are shown here directly, without the checkbox listener, so the
            // total is not changed by this step.
            deliveryCheckBox.setChecked(true);
            deliveryLayout.setVisibility(View.VISIBLE);
            deliveryOptionsLayout.setVisibility(View.VISIBLE);
        }

        // Ticking delivery needs at least one loaded address, and the tick is undone when there is
        // none. Unticking hides both delivery sections and shows the plain subtotal.
        deliveryCheckBox.setOnClickListener((View.OnClickListener) v -> {
            if (deliveryCheckBox.isChecked()) {
                if (addresses.length < 1) {
                    Toast.makeText(context, "You must have at least one delivery address for delivery orders.", Toast.LENGTH_LONG).show() ;
                    deliveryCheckBox.setChecked(false);
                } else {
                    // Until a delivery option is picked, ticking shows the subtotal plus a flat
                    // 5.00: subtotal "12.50" shows BND 17.50.
                    totalText.setText("BND " + String.format("%.2f", Float.valueOf(subtotal) + 5.0f));
                    deliveryLayout.setVisibility(View.VISIBLE);
                    deliveryOptionsLayout.setVisibility(View.VISIBLE);
                }
            } else {
                totalText.setText("BND " + String.format("%.2f", Float.valueOf(subtotal)));
                deliveryLayout.setVisibility(View.GONE);
                deliveryOptionsLayout.setVisibility(View.GONE);
            }
        });

        // A plain linear manager until the price response, which replaces it with a one-column
        // grid.
        cartRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        cartRecycler.setLayoutManager(layoutManager);
        ImageView backbtn = (ImageView) findViewById(R.id.backbtn);

        // Opens the home screen and leaves this activity on the back stack, whereas homeButton
        // closes it with finish().
        backbtn.setOnClickListener((View.OnClickListener) v -> {
            Intent i = new Intent(context, HomeActivity.class);
            startActivity(i);
        });

        // Initializing an ArrayAdapter
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, spinnerArray3) {
            // As with the other spinners, the hint row cannot be chosen, so a valid choice is
            // always position 1 or higher.
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColor(R.color.colorMainDarkGrey));
                tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                return view;
            }
        };

        addressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Going back to the hint row whenever the address changes means a fee priced for
                // the previous address is not kept for the new one.
                deliveryOptionSpinner.setSelection(0);
                // Position 0 is the hint row, so position - 1 indexes addresses. This listener can
                // fire with position 0 after setAdapter; it then picks nothing. It fires again for
                // the setSelection(1) made after loading.
                if (position == 0) {
                    return;
                }
                // The id is stored here, but checkout reads it again from the spinner position
                // before ordering.
                selectedAddressId = addresses[position - 1].getId();
                loadDeliveryOptions(selectedAddressId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        adapter.setDropDownViewResource(R.layout.spinner_item);

        paymentSpinner.setAdapter(adapter);

        // Prices the product list on the server. The response provides the subtotal, the cart id
        // and the rows for the recycler.
        Call<OrderSummary2> request = apiService.getOrderPriceV2(new CustomerProductsRequest(getString(R.string.api_key),
                sessionManager.getUser().getUserId(), productsList));
        request.enqueue(new Callback<OrderSummary2>() {
            @Override
            public void onResponse(Call<OrderSummary2> call, Response<OrderSummary2> response) {
                // Only 200 hides the overlay on this path. A 220 logs the user out, and other
                // statuses leave subtotal null, which checkout then rejects.
                if (response.code() == 200) {
                    llLoading.setVisibility(View.GONE);
                    OrderSummary2 orderSummary = response.body();
                    // At this point the shown total equals the subtotal; delivery fees are added
                    // later by the checkbox and option listeners.
                    totalText.setText("BND " + String.format("%.2f", Double.parseDouble(orderSummary.getTotalPrice())));
                    subtotal = orderSummary.getTotalPrice();
                    // The server's order id is kept as cartId for the coupon and order requests.
                    cartId = orderSummary.getOrderId();
                    cartAdapter = new OrderItemAdapter(context, orderSummary.getProducts());
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
                    cartRecycler.setLayoutManager(gridLayoutManager);
                    cartRecycler.setAdapter(cartAdapter);
                    // Added once per successful price response, with a horizontal orientation.
                    DividerItemDecoration itemDecor = new DividerItemDecoration(context,
                            DividerItemDecoration.HORIZONTAL);
                    cartRecycler.addItemDecoration(itemDecor);
                } else if (response.code() == 220) {
                    sessionManager.logout();
                    Toast.makeText(getApplicationContext(),
                            "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<OrderSummary2> call, Throwable e) {
                System.out.print(e.toString());
                llLoading.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Server error. Please retry.", Toast.LENGTH_SHORT).show();
            }
        });

        // Built once and reused by every failed order attempt; its button only closes the dialog.
        Dialog errDialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.red)
                .setButtonsColorRes(R.color.domoblue)
                .setIcon(R.drawable.errdialog)
                .setTitle("Whoops")
                .setMessage("Something went wrong... Please check your payment details.")
                .setPositiveButton("OKAY", (View.OnClickListener) v -> {
                }).create();

        // Built once and shown only after a 200 from either order call.
        Dialog successDialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.domoblue)
                .setButtonsColorRes(R.color.domoblue)
                .setIcon(R.drawable.successdialog)
                .setTitle("HOOORAY!")
                .setMessage("Your payment was successful.")
                .setPositiveButton("VIEW ORDER", (View.OnClickListener) v -> {
                    // Opens the account screen on tab index 1 and closes the cart, so back does
                    // not return to an order that was already placed.
                    Intent i = new Intent(context, AccountActivitiesActivity.class);
                    i.putExtra("openTab", 1);
                    startActivity(i);
                    llLoading.setVisibility(View.GONE);
                    finish();
                }).create();

        // Dismissing the dialog any other way also goes to the account screen. When the button has
        // already called finish(), isFinishing() is true and the return stops the screen from
        // opening twice.
        successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isFinishing()) {
                    return;
                }
                Intent i = new Intent(context, AccountActivitiesActivity.class);
                i.putExtra("openTab", 1);
                startActivity(i);
                llLoading.setVisibility(View.GONE);
                finish();
            }
        });

        checkoutButton.setOnClickListener((View.OnClickListener) v -> {
            llLoading.setVisibility(View.VISIBLE);
            String deliveryMethodId;
            // Checks run in order: a priced cart, minimum order, then that any card exists, then
            // that a card is selected, then the pickup or delivery path. Each failure hides the
            // overlay before it returns.
            if (subtotal == null) {
                llLoading.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Server error. Please retry.", Toast.LENGTH_SHORT).show();
            } else if (minimumOrder > Double.parseDouble(subtotal)) {
                llLoading.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Minimum order is " + String.format("%.2f", minimumOrder), Toast.LENGTH_LONG).show();
            } else if (paymentMethods.length < 1) {
                llLoading.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "You must add a payment method before checking out. " +
                        "You may do so at My Account -> Payment Methods", Toast.LENGTH_SHORT).show();
            } else {

                // Converts the spinner row to an array index: row 2 gives paymentMethods[1], and
                // the hint row gives -1, which is rejected below.
                int paymentSpinnerSel = paymentSpinner.getSelectedItemPosition() - 1;
                CreditCard selPayment;

                if (paymentSpinnerSel >= 0) {
                    selPayment = paymentMethods[paymentSpinnerSel];
                    selectedPaymentId = selPayment.getId();
                } else {
                    llLoading.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Please select a payment method before checking out.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // An unticked box means pickup: no address or delivery option is needed, and the
                // request returns before those checks.
                if (!(deliveryCheckBox.isChecked())) {

                    Retrofit retrofit4 = new Retrofit.Builder().baseUrl(getString(R.string.base_url)).
                            addConverterFactory(GsonConverterFactory.create()).build();
                    DomoApi apiService4 = retrofit4.create(DomoApi.class);
                    // Same argument order as the delivery call, with the fixed value "2" in the
                    // delivery-method slot and "0" in the address slot.
                    Call<MinOrderResponse> call4 = apiService4.placeOrderV6(new OrderCheckoutRequest(getString(R.string.api_key),
                            sessionManager.getUser().getUserId(), cartId,
                            "2", selectedPaymentId, "0", couponId));
                    call4.enqueue(new Callback<MinOrderResponse>() {
                        @Override
                        public void onResponse(Call<MinOrderResponse> call4, Response<MinOrderResponse> response) {
                            System.out.println(response.code());
                            // On the pickup path the overlay is hidden before the status is
                            // checked, whatever the outcome.
                            llLoading.setVisibility(View.GONE);
                            if (response.code() == 200) {
                                // The local cart for this merchant is cleared only once the server
                                // accepts the order.
                                CartHelper.clearCart(merchantId);
                                MinOrderResponse orderInfo = response.body();
                                successDialog.show();
                            } else if (response.code() == 220) {
                                sessionManager.logout();
                                Toast.makeText(getApplicationContext(), "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                            } else if (response.code() == 210) {
                                errDialog.show();
                                Toast.makeText(context,
                                        "Invalid order. Please retry.", Toast.LENGTH_LONG).show() ;
                            } else {
                                errDialog.show();
                                Toast.makeText(context,
                                        "Unable to charge your selected payment method. Please recheck and retry.", Toast.LENGTH_LONG).show() ;
                            }
                        }

                        @Override
                        public void onFailure(Call<MinOrderResponse> call4, Throwable t) {
                            System.out.println(t.toString());
                            llLoading.setVisibility(View.GONE);
                            errDialog.show();
                            Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }

                // Delivery needs a loaded address list; an empty array stops here.
                if (addresses.length < 1) {
                    llLoading.setVisibility(View.GONE);
                    Toast.makeText(context,
                            "You must have at least one delivery address for delivery orders.", Toast.LENGTH_LONG).show() ;
                    return;
                }

                // Row 1 gives addresses[0]; the hint row gives -1 and is rejected.
                int selectedAddr = addressSpinner.getSelectedItemPosition() - 1;
                UserAddress selAddr;

                if (addresses.length >= 1) {
                    if (selectedAddr >= 0) {
                        selAddr = addresses[selectedAddr];
                        selectedAddressId = selAddr.getId();
                    } else {
                        llLoading.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Please select a delivery address before checking out. ", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    llLoading.setVisibility(View.GONE);
                    Toast.makeText(context,
                            "You must have at least one delivery address for delivery orders.", Toast.LENGTH_LONG).show() ;
                    return;
                }

                // A row above 0 exists only after a 200 delivery-method response, so
                // deliveryOptions is filled whenever position is 0 or more.
                int position = deliveryOptionSpinner.getSelectedItemPosition() - 1;

                if (position >= 0) {
                    // The id comes from the array loaded for the address picked most recently,
                    // because changing the address resets this spinner to the hint.
                    deliveryMethodId = deliveryOptions[position].getId();
                } else {
                    llLoading.setVisibility(View.GONE);
                    Toast.makeText(context,
                            "You must select a delivery method", Toast.LENGTH_LONG).show() ;
                    return;
                }

                Retrofit retrofit5 = new Retrofit.Builder().baseUrl(getString(R.string.base_url)).
                        addConverterFactory(GsonConverterFactory.create()).build();
                DomoApi apiService5 = retrofit5.create(DomoApi.class);

                // Sends the chosen delivery method, card and address, along with the cart and
                // coupon ids.
                Call<MinOrderResponse> call5 = apiService5.placeOrderV6(new OrderCheckoutRequest(getString(R.string.api_key),
                        sessionManager.getUser().getUserId(), cartId,
                        deliveryMethodId, selectedPaymentId,
                        selectedAddressId, couponId));

                call5.enqueue(new Callback<MinOrderResponse>() {
                    @Override
                    public void onResponse(Call<MinOrderResponse> call5, Response<MinOrderResponse> response) {

                        System.out.println(response.code() + "");

                        // On this path the overlay stays up for 200 and 220. On success it is
                        // hidden by the success dialog's button or dismiss handler.
                        if (response.code() == 200) {
                            CartHelper.clearCart(merchantId);
                            MinOrderResponse orderInfo = response.body();
                            successDialog.show();
                        } else if (response.code() == 220) {
                            sessionManager.logout();
                            Toast.makeText(getApplicationContext(), "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                        } else if (response.code() == 210) {
                            llLoading.setVisibility(View.GONE);
                            errDialog.show();
                        } else {
                            errDialog.show();
                            llLoading.setVisibility(View.GONE);
                            Toast.makeText(context,
                                    "Unable to charge your selected payment method. Please recheck and retry.", Toast.LENGTH_LONG).show() ;
                        }
                    }

                    @Override
                    public void onFailure(Call<MinOrderResponse> call, Throwable t) {
                        System.out.println(t.toString());
                        // A network failure hides the overlay and shows the error dialog without
                        // any toast.
                        llLoading.setVisibility(View.GONE);
                        errDialog.show();
                    }
                });
            }
        });
    }
}
