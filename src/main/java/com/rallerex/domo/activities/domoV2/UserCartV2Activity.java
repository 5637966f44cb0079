/*
 * Shows one store's cart and moves the user toward checkout. onCreate reads the store and order
 * options from the launching intent and checks the local cart database. It then asks the server to
 * price the cart. If the server reports removed products, they are deleted locally and the screen
 * relaunches itself. Otherwise the totals, the order id and the product list are filled in. At the
 * same time, loadServiceFeeInfo fetches the merchant profile; that sets noteRequired, shows the
 * service fee and attaches the create button's click handler. A tap checks the minimum order and
 * opening status with the server, then proceedToCheckout picks the next screen. showInfoPopup
 * shows a merchant message when the server returns one. The create flow relies on totalPrice and
 * orderId, which only the pricing response sets.
 */
package com.rallerex.domo.activities.domoV2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.StoresViewAllActivity;
import com.rallerex.domo.models.objects.ProductSummary;
import com.rallerex.domo.models.requests.MerchantRequest;
import com.rallerex.domo.models.requests.MerchantPriceRequest;
import com.rallerex.domo.models.requests.UserOrderRequest;
import com.rallerex.domo.models.requests.ProductOrderRequest;
import com.rallerex.domo.models.requests.MerchantUserRequest;
import com.rallerex.domo.models.responses.MerchantDetailsResponse;
import com.rallerex.domo.models.responses.DeliveryMethodResponse;
import com.rallerex.domo.models.responses.MerchantMessageResponse;
import com.rallerex.domo.models.responses.StoreOperatingHours;
import com.rallerex.domo.models.responses.OrderReceipt;

import api.DomoApi;
import app.adapters2.CartAdapter;
import app.db.DatabaseHelper;
import helpers.CartPreferences;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.List;
import java.util.Locale;

public class UserCartV2Activity extends AppCompatActivity {

    /**
     * The activity's own launch intent; the pricing callback later writes order details back into
     * it with putExtra.
     */
    private Intent intent;
    private ImageView backButton;
    private DatabaseHelper cartDatabase;
    private Context context;
    private RecyclerView recyclerView;
    private TextView totalItemsView, totalPriceView, storeNameView, emptyCartView, serviceFeeLabel, serviceFeePrice;
    private Button createButton;
    /**
     * Mostly string flags copied from the launching intent and forwarded unchanged to later
     * screens; "1" is the value tested for pickupFirst and domoXtra.
     */
    private String productsList, merchantId, vendorName, orderId, preorder, pickupFirst, selfPickupAvailable, deliveryAvailable, serviceFee, originalOrderId;
    private CartAdapter cartAdapter;
    /**
     * Stays null until a pricing response succeeds with no removed products; the create handler
     * ignores taps while it is null.
     */
    private Double totalPrice;
    private LinearLayout serviceFeeLayout;
    /**
     * Set from the merchant profile; a value of 1 makes proceedToCheckout show a note dialog
     * before the pickup screen.
     */
    private Integer noteRequired = 0;
    /**
     * Subtracted only from the displayed total, not from totalPrice. Nothing in this class changes
     * it from 0.0.
     */
    private Double discountAmount = 0.0;
    /**
     * "1" sends checkout through startDomoXtraPayment instead of the pickup info screen; defaults
     * to "0" when the extra is absent.
     */
    private String domoXtra;
    CartPreferences cartPreferences;
    String flag;

    private ConstraintLayout rootView;
    /**
     * Reads the intent extras, wires the back and empty-cart actions, and starts the pricing,
     * service fee and popup requests. The three requests run independently, so their callbacks can
     * arrive in any order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applySavedLanguage();
        setContentView(R.layout.activity_user_cart_v2);
        context = this;

        cartDatabase = DatabaseHelper.getInstance(this);
        intent=getIntent();

        cartPreferences = new CartPreferences(context);
        final View loadingView = findViewById(R.id.loading);
        // The loading overlay starts hidden; the create handler shows it while the store-open
        // check runs.
        loadingView.setVisibility(View.GONE);

        productsList = intent.getStringExtra("products_list");
        final String attributeIds = intent.getStringExtra("attribute_ids");
        merchantId = intent.getStringExtra("merchant_id");

        preorder = intent.getStringExtra("preorder");
        pickupFirst = intent.getStringExtra("pickup_first");
        selfPickupAvailable = intent.getStringExtra("self_pickup_available");
        deliveryAvailable = intent.getStringExtra("delivery_available");
        serviceFee = intent.getStringExtra("service_fee");

        // Get flag info
        flag = intent.getStringExtra("flag");

        rootView = findViewById(R.id.rootView);

        // Just make sure it is not null
        if(pickupFirst == null) {
            pickupFirst = "";
        }

        domoXtra = intent.getStringExtra("domo_xtra");

        if(domoXtra == null) {
            domoXtra = "0";
        }

        originalOrderId = intent.getStringExtra("original_order_id");

        // Sent to the delivery method lookup in startDomoXtraPayment; "0" is used when the extra
        // is absent.
        if(originalOrderId == null) {
            originalOrderId = "0";
        }

        totalPriceView = (TextView) findViewById(R.id.total_price);
        totalItemsView = (TextView) findViewById(R.id.total_cart_items);
        createButton = (Button) findViewById(R.id.create);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        storeNameView = (TextView) findViewById(R.id.store_name);
        emptyCartView = (TextView) findViewById(R.id.empty_cart);
        serviceFeeLayout = (LinearLayout) findViewById(R.id.service_fee_layout);
        serviceFeeLabel = (TextView) findViewById(R.id.service_fee_lable);
        serviceFeePrice = (TextView) findViewById(R.id.service_fee_price);

        // Shown as the count followed by the localized item word, e.g. 3 products gives "3 " plus
        // item_text.
        Integer totalItems = cartDatabase.countProductsByStore(merchantId);
        totalItemsView.setText(totalItems + " " + getString(R.string.item_text));

        vendorName = intent.getStringExtra("merchant");

        // With no products stored for this merchant, the store list is opened, but this activity
        // is not finished and onCreate keeps running. The pricing request is skipped further down
        // because the cart count is zero.
        if (cartDatabase.countProductsByStore(merchantId) == 0) {
            Intent newIntent = new Intent(context, StoresViewAllActivity.class);
            startActivity(newIntent);
        }

        backButton = findViewById(R.id.backBtn);

        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Retrofit client for the url_v2 base, with Gson conversion; each method in this class
        // builds its own client the same way.
        final DomoApi domoApi = new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class);

        // Tapping the empty-cart view deletes every stored product for this merchant and closes
        // the screen.
        emptyCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cartDatabase.deleteProductsByStore(merchantId);
                finish();
            }
        });
        storeNameView.setText(vendorName);

        String productIds = intent.getStringExtra("product_ids");

        // A missing extra becomes "" so the emptiness check below cannot fail on null.
        if(productIds == null) productIds = "";

        // Remarks are read from the local database for this merchant and sent with the pricing
        // request.
        String productRemarks = cartDatabase.getRemarksByStore(merchantId);
        // An empty product id list opens the categories screen. The pricing call below is still
        // built, and is only sent if the database count is above zero.
        if(productIds.isEmpty() || productIds.equals("")) {
            Intent newIntent = new Intent(context, ViewAllStoresCategoriesV2Activity.class);
            startActivity(newIntent);
        }

        // The request carries the API key, the stored user's id, the product and attribute id
        // strings, and the remarks; it is only enqueued further down.
        final Call<OrderReceipt> apiOrderPrice = domoApi.getOrderPriceV8(new ProductOrderRequest(getString(R.string.api_key), cartDatabase.getUser().getUserId(), productIds, attributeIds, productRemarks));

        // Display service fee
        loadServiceFeeInfo();

        // Check if has Popup
        showInfoPopup();

        // The count is read again, and the pricing request is only sent when the store still has
        // products.
        Integer cartItems = cartDatabase.countProductsByStore(merchantId);
        if(cartItems > 0) {
            apiOrderPrice.enqueue(new retrofit2.Callback<OrderReceipt>() {
                @Override
                public void onResponse(Call<OrderReceipt> call, final Response<OrderReceipt> response) {
                    // Only 200 and 220 are handled; any other status leaves the screen without
                    // prices or list.
                    if(response.code() == 200) {
                        loadingView.setVisibility(View.GONE);
                        OrderReceipt summary = response.body();

                        // Try load unavailable items
                        List<ProductSummary> productSummary = summary.getRemovedProductsDetails();

                        // Any removed product means the local cart no longer matches the server's
                        // pricing. Each one is deleted using its id as a string, its attributes
                        // and the merchant id; then a dialog offers to reload.
                        if (productSummary.size() > 0) {
                            for (ProductSummary productId : productSummary) {
                                // Delete each unavailable product from the database
                                cartDatabase.deleteFirstProduct(productId.getProductId() + "", productId.getAttributes(), merchantId);
                            }

                            // Show notice if any unavailable items
                            new com.yarolegovich.lovelydialog.LovelyStandardDialog(context, com.yarolegovich.lovelydialog.LovelyStandardDialog.ButtonLayout.VERTICAL)
                                    .setTopColorRes(R.color.red)
                                    .setButtonsColorRes(R.color.domoblue)
                                    .setIcon(R.drawable.ic_dialog_error)
                                    .setTitle(R.string.cart_notice_title)
                                    .setMessage(2131951810 + productSummary.size())
                                    .setPositiveButton("OKAY", new View.OnClickListener() {
                                        // Relaunches this activity with product and attribute ids
                                        // freshly read from the database. The new instance prices
                                        // only what remains, and finish drops the stale one.
                                        @Override
                                        public void onClick(View v) {
                                            // Run through cart using new cart prices by recreating the cart
                                            Intent intent = new Intent(context, UserCartV2Activity.class);
                                            intent.putExtra("minimum_order", getIntent().getStringExtra("minimum_order"));
                                            intent.putExtra("product_ids", cartDatabase.getProductIdsByStore(merchantId));
                                            intent.putExtra("attribute_ids", cartDatabase.getAttributesByStore(merchantId));
                                            intent.putExtra("customer_id", cartDatabase.getUser().getUserId());
                                            intent.putExtra("merchant_id", merchantId);
                                            intent.putExtra("merchant", vendorName);
                                            intent.putExtra("preorder", preorder);
                                            intent.putExtra("pickup_first", pickupFirst);
                                            intent.putExtra("original_order_id", originalOrderId);
                                            intent.putExtra("self_pickup_available", selfPickupAvailable);
                                            intent.putExtra("delivery_available", deliveryAvailable);
                                            intent.putExtra("service_fee", serviceFee);
                                            startActivity(intent);
                                            finish();
                                        }
                                    })
                                    .create().show();
                        } else {
                            // The order id from the server is kept for the adapter and every later
                            // screen. The shown total is the server total minus discountAmount,
                            // e.g. "12.5" with no discount shows "BND 12.50".
                            orderId = summary.getOrderId();
                            totalPriceView.setText("BND "+String.format("%.2f",(Double.parseDouble(summary.getTotalPricePlusDomoServiceFee()))-discountAmount));
                        serviceFeePrice.setText("BND "+String.format("%.2f",(Double.parseDouble(summary.getDomoServiceFeePrice()))));
                        // The raw server total, without discount, is what the create handler sends
                        // as the order amount for the minimum order check.
                        totalPrice=Double.parseDouble(summary.getTotalPricePlusDomoServiceFee());

                        // Keep order details on this activity's intent.
                        intent.putExtra("merchant_id", merchantId);
                        // These extras duplicate fields already held by the activity;
                        // proceedToCheckout builds its own intents from the fields.
                        intent.putExtra("vendor_name", vendorName);
                        intent.putExtra("order_id", orderId);

                        intent.putExtra("preorder", preorder);
                        intent.putExtra("pickup_first", pickupFirst);
                        intent.putExtra("self_pickup_available", selfPickupAvailable);
                        intent.putExtra("delivery_available", deliveryAvailable);

                        // The list is built from the products in the server response, not from the
                        // local database rows, together with the order id and the store options.
                        cartAdapter = new CartAdapter(context, summary.getProducts(), merchantId, serviceFee, vendorName, orderId, preorder, pickupFirst, selfPickupAvailable, deliveryAvailable);
                        // A one-column grid, which lays items out like a vertical list.
                        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
                        recyclerView.setVerticalScrollBarEnabled(false);
                        recyclerView.setAdapter(cartAdapter);
                        }
                    } else if(response.code() == 220){
                        cartDatabase.logout();

                        Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<OrderReceipt> call, Throwable t) {

                    // A network or parsing failure only hides the loader and shows a server error
                    // toast; the cart stays unpriced, so the create handler ignores taps.
                    System.out.print(t.toString());
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.store_server_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The saved language is applied before setContentView so the layout inflates with it. With
     * nothing saved, the device language is kept.
     */
    private void applySavedLanguage() {
        // Mode 0 is Context.MODE_PRIVATE; an empty default means "no saved language".
        SharedPreferences prefs = getSharedPreferences("Settings", 0);
        String startLanguage = prefs.getString("My Lang", "");
        if (!startLanguage.isEmpty()) {
            setLanguage(startLanguage);
        }
    }

    /**
     * Sets the JVM default locale and updates the base context's resource configuration, so later
     * getString calls use that language. The language is then saved again under "My Lang"; when
     * called from applySavedLanguage this rewrites the same value.
     */
    private void setLanguage(String language){
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        SharedPreferences.Editor editor = getSharedPreferences("Settings", 0).edit();
        editor.putString("My Lang", language);
        editor.apply();
    }

    /**
     * Asks the server for the delivery method tied to originalOrderId. On 200 it opens
     * DomoXtraPaymentActivity with the address and method from the response plus this cart's order
     * id and store options. Any other status or a failure shows the domoXtra error toast and stays
     * on the cart.
     */
    public void startDomoXtraPayment() {
        final DomoApi domoApi = new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class);
        System.out.println(originalOrderId);

        Call<DeliveryMethodResponse> domoXtraDeliveryMethod = domoApi.getDomoxtraDeliveryMethods(new UserOrderRequest(getString(R.string.api_key), cartDatabase.getUser().getUserId(), originalOrderId));

        domoXtraDeliveryMethod.enqueue(new retrofit2.Callback<DeliveryMethodResponse>() {
            @Override
            public void onResponse(Call<DeliveryMethodResponse> call, Response<DeliveryMethodResponse> response) {
                System.out.println("DOMO XTRA CODE : " + response.code());
                if (response.code() == 200) {
                    DeliveryMethodResponse methodResponse = response.body();
                    Intent newIntent = new Intent(context, DomoXtraPaymentActivity.class);
                    newIntent.putExtra("address_id", methodResponse.getAddressId());
                    newIntent.putExtra("order_id", orderId);
                    newIntent.putExtra("merchant_id", merchantId);
                    // Delivery time and date are passed as empty strings; only the method, address
                    // and price come from the server.
                    newIntent.putExtra("delivery_time", "");
                    newIntent.putExtra("delivery_date", "");
                    newIntent.putExtra("vendor_name", vendorName);
                    newIntent.putExtra("user_address", methodResponse.getAddress());
                    newIntent.putExtra("preorder", preorder);
                    newIntent.putExtra("method_id", methodResponse.getDeliveryMethodId());
                    newIntent.putExtra("method", methodResponse.getDeliveryMethod());
                    newIntent.putExtra("method_price", methodResponse.getDeliveryMethodPrice());
                    newIntent.putExtra("self_pickup_available", selfPickupAvailable);
                    newIntent.putExtra("delivery_available", deliveryAvailable);
                    newIntent.putExtra("service_fee", serviceFee);
                    startActivity(newIntent);
                } else {
                    Toast.makeText(context, R.string.domoXtra_error, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<DeliveryMethodResponse> call, Throwable t) {
                System.out.print(t.toString());
                Toast.makeText(context, R.string.domoXtra_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Show info popup
     */
    public void showInfoPopup() {
        // Uses a lenient Gson and the base_url host, unlike the url_v2 clients elsewhere in this
        // class. On 200 the merchant's message is shown in a dialog whose OK button only dismisses
        // it. Codes 210 to 212 are only logged, and any other code shows its number, e.g. 500
        // gives "Error PM1-.500".
        com.google.gson.Gson config = new com.google.gson.GsonBuilder()
                .setLenient()
                .create();

        Call<MerchantMessageResponse> popupCall = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(config))
                .build()
                .create(DomoApi.class).getPopupMessage(new MerchantRequest(context, merchantId));

        popupCall.enqueue(new retrofit2.Callback<MerchantMessageResponse>() {
            @Override
            public void onResponse(Call<MerchantMessageResponse> call, Response<MerchantMessageResponse> response) {
                if(response.code() == 200) {
                    MerchantMessageResponse resp = response.body();
                    new com.yarolegovich.lovelydialog.LovelyStandardDialog(context, com.yarolegovich.lovelydialog.LovelyStandardDialog.ButtonLayout.VERTICAL)
                        .setTopColorRes(R.color.domoblue)
                        .setButtonsColorRes(R.color.domoblue)
                        .setIcon(R.drawable.ic_dialog_error)
                        .setTitle(R.string.information_title)
                        .setMessage(resp.getMessage())
                        .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                } else if(response.code() == 210) {
                    MerchantMessageResponse resp = response.body();
                    System.out.println("Popup Issue 00 "+resp.getMessage());
                } else if(response.code() == 211) {
                    MerchantMessageResponse resp = response.body();
                    System.out.println("Popup Issue 01 "+resp.getMessage());
                } else if(response.code() == 212) {
                    MerchantMessageResponse resp = response.body();
                    System.out.println("Popup Issue 02 "+resp.getMessage());
                } else {
                    Toast.makeText(context, "Error PM1-."+response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MerchantMessageResponse> call, Throwable t) {
                Toast.makeText(context, "General error PM1-1.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Load merchant details to display service fee
     */
    public void loadServiceFeeInfo() {
        // The call is declared raw, but the callback below types it as MerchantDetailsResponse.
        final Call apiDetails = new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .getMerchantProfile(new MerchantUserRequest(
                        getString(R.string.api_key),
                        cartDatabase.getUser().getUserId(),
                        merchantId
                ));


        apiDetails.enqueue(new retrofit2.Callback<MerchantDetailsResponse>() {
            @Override
            public void onResponse(Call<MerchantDetailsResponse> call, Response<MerchantDetailsResponse> response) {
                // Only a 200 response attaches the create handler, so after a failed or non-200
                // profile call the create button has no handler from this class.
                if (response.code() == 200) {
                    final MerchantDetailsResponse merchant = response.body();

                    // Saved for proceedToCheckout, which runs only after this response has
                    // arrived, since the handler set next is what starts checkout.
                    noteRequired = merchant.getNoteRequired();
                    createButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // totalPrice is null until pricing succeeds, so early taps, or taps
                            // after a pricing failure, do nothing.
                            if (totalPrice == null) {
                                return;
                            }
                            final View loadingView = findViewById(R.id.loading);
                            loadingView.setVisibility(View.VISIBLE);
                            /**
                             * MIN ORDER AMOUNT
                             */
                            Call<StoreOperatingHours> hoursCall = new Retrofit.Builder()
                                    .baseUrl(getString(R.string.url_v2))
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .build()
                                    .create(DomoApi.class)
                                    .checkStoreOpen(new MerchantPriceRequest(
                                            getString(R.string.api_key),
                                            merchantId,
                                            String.valueOf(totalPrice)
                                    ));

                            // The store-open check is only sent while the cart still has products
                            // for this merchant.
                            if (cartDatabase.countProductsByStore(merchantId) > 0) {
                                hoursCall.enqueue(new retrofit2.Callback<StoreOperatingHours>() {
                                    @Override
                                    public void onResponse(Call<StoreOperatingHours> call, Response<StoreOperatingHours> response) {
                                        // The loader is hidden before any branch, so each outcome
                                        // below starts with it gone.
                                        loadingView.setVisibility(View.GONE);

                                        if(response.code() == 200) {
                                            StoreOperatingHours hour = response.body();


                                            // A status other than 1 means the order total is below
                                            // the store's minimum. The dialog shows minimum_start
                                            // followed by the minimum amount, and checkout does
                                            // not start.
                                            if (hour.getStatus().intValue() != 1) {
                                                new com.yarolegovich.lovelydialog.LovelyStandardDialog(context, com.yarolegovich.lovelydialog.LovelyStandardDialog.ButtonLayout.VERTICAL)
                                                        .setTopColorRes(R.color.red)
                                                        .setButtonsColorRes(R.color.domoblue)
                                                        .setIcon(R.drawable.ic_dialog_error)
                                                        .setTitle(R.string.information_title)
                                                        .setMessage(getString(R.string.minimum_start) + hour.getMinimumOrder())
                                                        .setPositiveButton("OKAY", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                            }
                                                        })
                                                        .create().show();
                                                return;
                                            }
                                        } else if(response.code() == 211) {
                                            new com.yarolegovich.lovelydialog.LovelyStandardDialog(context, com.yarolegovich.lovelydialog.LovelyStandardDialog.ButtonLayout.VERTICAL)
                                                    .setTopColorRes(R.color.red)
                                                    .setButtonsColorRes(R.color.domoblue)
                                                    .setIcon(R.drawable.ic_dialog_error)
                                                    .setTitle(R.string.information_title)
                                                    .setMessage(R.string.store_closed_notice)
                                                    .setPositiveButton("OKAY", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                        }
                                                    })
                                                    .create().show();
                                            return;
                                        }

                                        // Reached for 200 with status 1 and for any status other
                                        // than 200 or 211, so unexpected codes still go on to
                                        // checkout.
                                        proceedToCheckout();

                                    }

                                    @Override
                                    public void onFailure(Call<StoreOperatingHours> call, Throwable t) {
                                        System.out.println("123 "+call.toString());
                                        loadingView.setVisibility(View.GONE);
                                        // A failed check does not block the order; checkout
                                        // continues as if the store were open.
                                        proceedToCheckout();
                                    }
                                });
                            }
                        }
                    });

                    // A fee above zero shows the service fee row, with the amount to two decimals
                    // between two localized strings, e.g. 0.5 gives service_fee_start + "0.50" +
                    // service_fee_end.
                    Double fee = merchant.getServiceFee();

                    if (fee > 0) {
                        serviceFeeLayout.setVisibility(View.VISIBLE);
                        serviceFeeLabel.setText(getString(R.string.service_fee_start) + String.format("%.2f", fee) + getString(R.string.service_fee_end));
                    } else {
                        serviceFeeLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<MerchantDetailsResponse> call, Throwable t) {
                System.out.print(t.toString());
            }
        });
    }

    /**
     * Proceed to checkout page
     */
    public void proceedToCheckout() {
        // When a note is required, the dialog opens the pickup info screen and finishes this one,
        // and domoXtra is not checked. Without a note, domoXtra "1" goes to startDomoXtraPayment;
        // otherwise the pickup info screen opens and this activity stays on the back stack.
        if (noteRequired == 1) {
            new com.yarolegovich.lovelydialog.LovelyStandardDialog(context, com.yarolegovich.lovelydialog.LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.red)
                .setButtonsColorRes(R.color.domoblue)
                .setIcon(R.drawable.ic_dialog_error)
                .setTitle(R.string.information_title)
                .setMessage(getString(R.string.note_start) + vendorName + getString(R.string.note_end))
                .setPositiveButton("OKAY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent newIntent = new Intent(UserCartV2Activity.this, UserPickupInfoV2Activity.class);
                        newIntent.putExtra("merchant_id", merchantId);
                        newIntent.putExtra("vendor_name", vendorName);
                        newIntent.putExtra("order_id", orderId);
                        newIntent.putExtra("preorder", preorder);
                        newIntent.putExtra("pickup_first", pickupFirst);
                        newIntent.putExtra("self_pickup_available", selfPickupAvailable);
                        newIntent.putExtra("delivery_available", deliveryAvailable);
                        newIntent.putExtra("service_fee", serviceFee);
                        startActivity(newIntent);
                        // Only the note branch finishes the cart; the other branches leave it open
                        // for the back button.
                        finish();
                    }
                })
                .create().show();
        } else {
            // Both branches choose between the same two screens; they differ only in the
            // pickup_first extra sent to the pickup screen.
            if (pickupFirst.equals("1")) {
                if (domoXtra.equals("1")) {
                    startDomoXtraPayment();
                } else {
                    Intent newIntent = new Intent(UserCartV2Activity.this, UserPickupInfoV2Activity.class);
                    newIntent.putExtra("merchant_id", merchantId);
                    newIntent.putExtra("vendor_name", vendorName);
                    newIntent.putExtra("order_id", orderId);
                    newIntent.putExtra("preorder", preorder);
                    newIntent.putExtra("pickup_first", pickupFirst);
                    newIntent.putExtra("self_pickup_available", selfPickupAvailable);
                    newIntent.putExtra("delivery_available", deliveryAvailable);
                    newIntent.putExtra("service_fee", serviceFee);
                    startActivity(newIntent);
                }
            } else {
                if (domoXtra.equals("1")) {
                    startDomoXtraPayment();
                } else {
                    Intent newIntent = new Intent(UserCartV2Activity.this, UserPickupInfoV2Activity.class);
                    newIntent.putExtra("merchant_id", merchantId);
                    newIntent.putExtra("vendor_name", vendorName);
                    newIntent.putExtra("order_id", orderId);
                    // Any pickupFirst other than "1", including "" from a missing extra, is sent
                    // as "0".
                    newIntent.putExtra("pickup_first", "0");
                    newIntent.putExtra("preorder", preorder);
                    newIntent.putExtra("self_pickup_available", selfPickupAvailable);
                    newIntent.putExtra("delivery_available", deliveryAvailable);
                    newIntent.putExtra("service_fee", serviceFee);
                    startActivity(newIntent);
                }
            }
        }
    }
}
