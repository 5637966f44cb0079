/*
 * Shows one order to a merchant and lets them act on it. onCreate reads the order id, product list
 * text and payment method from the launching intent, wires the navigation and panel controls, then
 * starts three asynchronous requests. The address request fills a pick-up spinner. The
 * order-details request fills the text views and decides what the status button does. The save
 * button posts the comment with the chosen address. The addresses array and the products list are
 * fields shared between these callbacks and the click handlers, so what a tap sends depends on
 * which responses have already arrived.
 */
package com.rallerex.domo.activities.merchant;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.OrderDetail;
import com.rallerex.domo.models.objects.ProductItem2;
import com.rallerex.domo.models.objects.UserAddress;
import com.rallerex.domo.models.requests.OrderCommentRequest;
import com.rallerex.domo.models.requests.MerchantOrderRequest;
import com.rallerex.domo.models.requests.UserAuthRequest;
import com.rallerex.domo.models.requests.UserOrderRequest;
import com.rallerex.domo.models.responses.MessageResponse;
import com.rallerex.domo.models.responses.OrderStatusResponse;

import api.DomoApi;

import app.adapters.OrderProductAdapter;
import app.db.DatabaseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Each network call on this screen builds its own Retrofit instance from the base_url string
 * resource. Each one sends the api_key resource plus the id of the user held by DatabaseHelper, so
 * every request needs a logged-in user in the session.
 */
public class ReviewOrderActivity extends AppCompatActivity {

    private Context context;
    private RecyclerView productsRecycler;
    /**
     * Holds the order's products once the details response arrives. Until then it is the empty
     * list created in onCreate, and that empty list is what the view-order link forwards if it is
     * tapped early.
     */
    ArrayList<ProductItem2> products;
    private TextView productCountText;
    private TextView timeDetailsText;
    private ImageView shareImage;

    private Intent intent;
    /**
     * orderId keys every request on this screen. productsListRaw is kept exactly as received so
     * that a reload after saving can pass it back unchanged, while productsText holds the stripped
     * form.
     */
    private String orderId, productsListRaw;
    private TextView addressText;
    private TextView priceText;
    private TextView couponCodeText;
    private TextView dateText;
    private TextView viewOrderText;
    private TextView customerNameText;
    private Button statusButton;
    private Spinner addressSpinner;
    private TextView methodText;
    private TextView phoneText;
    private TextView orderIdText;
    private LinearLayout accountLayout, ordersLayout, postLayout;
    private LinearLayout discountAmountLayout;
    private LinearLayout couponLayout;
    private LinearLayout clickCallLayout;
    private LinearLayout clickWhatsappLayout;
    private EditText commentEdit;
    private Button saveButton;
    private TextView amountText;
    private TextView methodLabel;
    private DatabaseHelper session;
    private TextView paymentMethodText;
    /**
     * Starts as an empty array so the save handler and the order-details loop can read it before
     * the address request finishes. It is replaced whole by the response body, whose order matches
     * spinner entries from position 1 onward.
     */
    private UserAddress[] addresses = {};
    /**
     * Stays null until a real address has been picked and saved. A save made while the hint entry
     * is selected reuses whatever value an earlier save left here.
     */
    private String selectedAddressId = null;
    private String userId;
    /**
     * The product list with square brackets stripped, used as the body of the share intent.
     */
    private String productsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_review_order2);
        View loadingView = findViewById(R.id.loading);
        // The loading overlay is shown before any request starts. It is hidden by the
        // order-details callback, or later by a save or status callback.
        loadingView.setVisibility(View.VISIBLE);

        intent = getIntent();
        orderId = intent.getStringExtra("order_id");
        productsListRaw = intent.getStringExtra("products_list");

        // Removes every '[' and ']', so a list rendered like "[Rice, Tea]" becomes "Rice, Tea".
        // The launching intent is expected to supply products_list.
        productsText = productsListRaw.replaceAll("\\[|\\]", "");

        System.out.println(productsText);

        clickCallLayout = (LinearLayout) findViewById(R.id.clickCall);
        clickWhatsappLayout = (LinearLayout) findViewById(R.id.clickWhatsapp);
        saveButton = findViewById(R.id.btnSave);
        addressSpinner = findViewById(R.id.spnAddress);
        commentEdit = findViewById(R.id.edComment);
        shareImage = findViewById(R.id.shareThis);
        timeDetailsText = findViewById(R.id.time_details);
        methodLabel = findViewById(R.id.method_lbl);
        viewOrderText = findViewById(R.id.viewOrder);
        amountText = findViewById(R.id.amount);
        couponCodeText = findViewById(R.id.coupon_code);
        discountAmountLayout = findViewById(R.id.discount_amount_layout);
        couponLayout = findViewById(R.id.coupon_layout);
        paymentMethodText = findViewById(R.id.payment_method);
        accountLayout = findViewById(R.id.imAccount);
        ordersLayout = findViewById(R.id.imOrders);
        postLayout = findViewById(R.id.imPost);
        View homeButton = findViewById(R.id.homeBtn);
        View backButton = findViewById(R.id.back_btn);
        products = new ArrayList<>();

        paymentMethodText.setText(intent.getStringExtra("payment_method"));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(null);

        // Home, back and the orders tab all start MyOrders with a new intent; nothing here
        // finishes this screen.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReviewOrderActivity.this, MyOrders.class);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReviewOrderActivity.this, MyOrders.class);
                startActivity(intent);
            }
        });

        viewOrderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReviewOrderActivity.this, InnerOrderDetailsActivity.class);
                // Forwards the products field as an ArrayList extra, so its content depends on
                // whether the order details have loaded yet.
                intent.putExtra("products_list", products);
                startActivity(intent);
            }
        });

        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ReviewOrderActivity.this, HomeActivity.class);
                intent.putExtra("user_id", userId);
                startActivity(intent);
            }
        });

        ordersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReviewOrderActivity.this, MyOrders.class);
                startActivity(intent);
            }
        });

        postLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReviewOrderActivity.this, PostAddActivity.class);
                startActivity(intent);
            }
        });

        // Shares the bracket-stripped product text as plain text through the system chooser, so
        // the user picks the target app.
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String shareBody = productsText;
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "PLS CHOOSE"));
            }
        });

        View productsLayout = (LinearLayout) findViewById(R.id.products_layout);

        LinearLayout productsDetails = (LinearLayout) findViewById(R.id.products_details);
        CheckBox productsCheckbox = (CheckBox) findViewById(R.id.products_checkbox);
        ImageView productsExpand = (ImageView) findViewById(R.id.products_expand);

        // The checkbox acts only as a state flag mirrored from the panel's visibility; it starts
        // unchecked.
        productsCheckbox.setChecked(false);

        productsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is first forced to the opposite of the panel's current visibility,
                // so each tap flips the panel. A visible panel ends GONE with the collapsed arrow,
                // and a hidden one ends VISIBLE with the expanded arrow.
                if(productsDetails.getVisibility() == View.VISIBLE) {
                    productsCheckbox.setChecked(false);
                }
                else {
                    productsCheckbox.setChecked(true);
                }
                if(!productsCheckbox.isChecked()) {
                    // collapsed-state icon
                    productsExpand.setImageResource(R.drawable.ic_arrow_collapsed);
                    productsCheckbox.setChecked(false);
                    productsDetails.setVisibility(View.GONE);
                }
                else {
                    // expanded-state icon
                    productsExpand.setImageResource(R.drawable.ic_arrow_expanded);
                    productsCheckbox.setChecked(true);
                    productsDetails.setVisibility(View.VISIBLE);
                }
            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setVisibility(View.VISIBLE);
                // Spinner position 0 is the hint, so positions shift down by one into the
                // addresses array. For example, position 3 maps to addresses[2], while position 0
                // gives -1 and leaves selectedAddressId unchanged.
                int selectedAddressIdx = addressSpinner.getSelectedItemPosition() - 1;
                if (selectedAddressIdx >= 0) {
                    selectedAddressId = addresses[selectedAddressIdx].getId();
                }

                System.out.println(selectedAddressId);

                // context and session are assigned further down in onCreate, but this code runs
                // only on a click, after onCreate has set them.
                new Retrofit.Builder()
                        .baseUrl(getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(DomoApi.class)
                        .addMerchantOrderComment(
                                new OrderCommentRequest(
                                        context.getString(R.string.api_key),
                                        session.getUser().getUserId(),
                                        selectedAddressId,
                                        orderId,
                                        commentEdit.getText().toString()

                                )
                        )
                        .enqueue(new Callback<MessageResponse>() {
                            @Override
                            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                                loadingView.setVisibility(View.GONE);
                                System.out.println(response.code());
                                // Only a 200 counts as success. Any other code just hides the
                                // overlay and shows no message.
                                if (response.code() == 200) {
                                    Toast.makeText(context, "Successfully updated remarks.", Toast.LENGTH_SHORT).show();
                                    // Restarts this screen with the same three extras, so the
                                    // order details and the saved comment are fetched again from
                                    // the server.
                                    Intent i = new Intent(ReviewOrderActivity.this, ReviewOrderActivity.class);
                                    i.putExtra("order_id", orderId);
                                    i.putExtra("products_list", productsListRaw);
                                    i.putExtra("payment_method", intent.getStringExtra("payment_method"));
                                    startActivity(i);
                                }
                            }

                            @Override
                            public void onFailure(Call<MessageResponse> call, Throwable t) {
                                System.out.println(t);
                                loadingView.setVisibility(View.GONE);
                                Toast.makeText(context, "There was an error trying to update remarks.", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });


        methodText = (TextView) findViewById(R.id.method);
        statusButton = (Button) findViewById(R.id.status);
        dateText = (TextView) findViewById(R.id.date);
        phoneText = (TextView) findViewById(R.id.phone);
        customerNameText = (TextView) findViewById(R.id.customer_name);
        priceText = (TextView) findViewById(R.id.price);
        productCountText = findViewById(R.id.prodCount);
        addressText = findViewById(R.id.address);
        orderIdText = findViewById(R.id.order_id);
        productsRecycler = (RecyclerView) findViewById(R.id.products_recycler);

        this.context = this;

        session = DatabaseHelper.getInstance(this);

        // The addresses are requested before the spinner adapter exists. Retrofit on Android
        // delivers callbacks on the main thread, so by the time onResponse runs, onCreate has
        // finished and the adapter set below is in place.
        Call<UserAddress[]> call2 = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .getUserAddresses(
                        new UserAuthRequest(
                                getString(R.string.api_key),
                                session.getUser().getUserId()
                        )
                );

        // Backing list shared with the spinner adapter. The hint sits at index 0 and address
        // labels are appended after it, which is why notifyDataSetChanged is enough to show them.
        List<String> dataList = new ArrayList<>();
        dataList.add("Select pick-up address");

        call2.enqueue(new Callback<UserAddress[]>() {
            @Override
            public void onResponse(Call<UserAddress[]> call, Response<UserAddress[]> response) {
                System.out.println(response.code());
                System.out.println("Ani!");
                if(response.code() == 200) {
                    UserAddress[] addresses = response.body();
                    for(UserAddress r: addresses) {
                        // Each entry is shown as name then address joined by a comma, for example
                        // "Home, 12 Main Road".
                        String text = r.getName()+", "+r.getAddress();
                        dataList.add(text);
                    }
                    // Stored after the labels are appended, keeping array index k aligned with
                    // spinner position k+1, which the save handler and the preselection loop both
                    // rely on.
                    ReviewOrderActivity.this.addresses = addresses;
                    ((ArrayAdapter<?>) addressSpinner.getAdapter()).notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<UserAddress[]> call, Throwable t) {

                System.out.println(t);
                // On failure the spinner keeps only the hint entry, and addresses stays the empty
                // array.
                Toast.makeText(ReviewOrderActivity.this.getApplicationContext(), "You must add a delivery address before checking out. You may do so at My Account -> Delivery Address.", Toast.LENGTH_SHORT).show();
            }
        });

        // First entry is a hint and cannot be selected
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>( this, android.R.layout.simple_spinner_item, dataList) {
            // Position 0 is reported as disabled, so the hint can be displayed but never chosen
            // from the dropdown.
            @Override
            public boolean isEnabled(int position) {
                if(position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent){
                // Dropdown rows use the spinner_item layout and are cast to TextView. Each row is
                // recoloured dark grey and start-aligned.
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                mTextView.setTextColor(ReviewOrderActivity.this.getResources().getColor(R.color.colorMainDarkGrey));
                mTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                return mView;
            }
        };

        dataAdapter.setDropDownViewResource(R.layout.spinner_item);

        addressSpinner.setAdapter(dataAdapter);

        // Load order details

        new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .getOrderDetailsV3(
                        new UserOrderRequest(
                                getString(R.string.api_key),
                                session.getUser().getUserId(),
                                orderId
                        )
                )
                .enqueue(new Callback<OrderDetail>() {
                    @Override
                    public void onResponse(Call<OrderDetail> call, Response<OrderDetail> response) {
                        loadingView.setVisibility(View.GONE);
                        System.out.println(response.code());
                        System.out.println("Ani!");
                        // On a non-200 response the overlay is hidden and the views keep their
                        // layout defaults.
                        if(response.code() == 200) {
                            final OrderDetail order = response.body();

                            customerNameText.setText(order.getCustomerName());
                            // Preselects the order's pick-up address by id. i counts entries
                            // before the match: with addresses [A, B, C] and pick-up id B, A
                            // increments i to 1 and B selects position 2. If the address response
                            // has not yet filled the addresses field, the loop sees the empty
                            // array and the hint stays selected.
                            int i = 0;

                            for(UserAddress r: addresses) {
                                if(r.getId().equals(order.getPickupAddressId())) {
                                    addressSpinner.setSelection(i+1);
                                } else {
                                    i++;
                                }
                            }
                            // The total arrives as a string and is parsed, then shown to two
                            // decimals, so "12.5" becomes "BND 12.50". A value that is not numeric
                            // makes parseDouble throw.
                            priceText.setText("BND "+String.format("%.2f", Double.parseDouble(order.getTotalPrice())));

                            // An amount of "-" marks an order without a discount and hides both
                            // the discount and coupon rows. Any other value is parsed and
                            // formatted like the total.
                            if(order.getAmount().equals("-")) {

                                discountAmountLayout.setVisibility(View.GONE);
                                couponLayout.setVisibility(View.GONE);
                            } else {
                                amountText.setText("BND "+String.format("%.2f", Double.parseDouble(order.getAmount())));
                            }

                            orderIdText.setText(order.getOrderId());
                            couponCodeText.setText(order.getCouponCode());
                            methodText.setText(order.getDeliveryMethod());

                            dateText.setText(order.getOrderDate());
                            // Shows the raw status first. The branches below replace this label
                            // only for four known statuses, so any other status stays as plain
                            // text with no click action.
                            statusButton.setText(order.getOrderStatus());

                            // The delivery method chooses both the address label and which date
                            // and time pair is shown; any value other than "Pickup" is treated as
                            // delivery. The time row is hidden unless both date and time are
                            // non-empty.
                            if(order.getDeliveryMethod().equals("Pickup")) {
                                methodLabel.setText("PICKUP ADDRESS");
                                if(!order.getPickupDate().isEmpty() && !order.getPickupTime().isEmpty()) {
                                    timeDetailsText.setText("Date: "+order.getPickupDate()+"\nTime: "+order.getPickupTime());
                                } else {
                                    timeDetailsText.setVisibility(View.GONE);
                                }

                            } else {
                                methodLabel.setText("DELIVERY ADDRESS");
                                if(!order.getDeliveryDate().isEmpty() && !order.getDeliveryTime().isEmpty()) {
                                    timeDetailsText.setText("Date: "+order.getDeliveryDate()+"\nTime: "+order.getDeliveryTime());
                                } else {
                                    timeDetailsText.setVisibility(View.GONE);
                                }


                            }


                            // The comment is filled before the watcher is attached, so loading the
                            // saved text does not reveal the save button; only later edits by the
                            // user do.
                            commentEdit.setText(order.getComment());

                            commentEdit.addTextChangedListener(new TextWatcher() {

                                public void afterTextChanged(Editable s) {

                                    if (saveButton.getVisibility() != View.VISIBLE) {
                                        saveButton.setVisibility(View.VISIBLE);
                                    }

                                }

                                public void beforeTextChanged(CharSequence s, int start,
                                                              int count, int after) {
                                }

                                public void onTextChanged(CharSequence s, int start,
                                                          int before, int count) {

                                }
                            });

                            // The same Pickup test picks which address string fills the address
                            // view.
                            if(order.getDeliveryMethod().equals("Pickup")) {
                                addressText.setText(order.getPickupAddress());
                                System.out.println(order.getPickupAddress());
                            } else {
                                addressText.setText(order.getDeliveryAddress());
                                System.out.println(order.getDeliveryAddress());
                            }
                            // Shows the number of products in the response, for example "Total:
                            // 3".
                            productCountText.setText("Total: "+order.getProducts().size());
                            clickCallLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // ACTION_DIAL opens the dialer prefilled with the customer's
                                    // phone number. It needs no call permission and does not place
                                    // the call itself.
                                    Intent intent = new Intent(Intent.ACTION_DIAL,
                                            Uri.fromParts("tel", order.getCustomerPhone(), null));
                                    startActivity(intent);
                                }
                            });


                            // The status button advances the order by one step. "Order Received"
                            // becomes Accept, "Order Accepted" becomes Packaged, "Order Packaged"
                            // becomes a static "Pending Completion" label, and "Order Completed"
                            // hides the button. Each action posts once and opens MyOrders on a
                            // 200.
                            if (order.getOrderStatus().equals("Order Received")) {
                                statusButton.setText("Accept");
                                statusButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadingView.setVisibility(View.VISIBLE);
                                        statusButton.setVisibility(View.VISIBLE);
                                        // The accept request carries the order id together with
                                        // the fixed values "aaa" and "2" in the request object.
                                        new Retrofit.Builder()
                                                .baseUrl(getString(R.string.base_url))
                                                .addConverterFactory(GsonConverterFactory.create())
                                                .build()
                                                .create(DomoApi.class)
                                                .acceptRejectMerchantOrder(
                                                        new OrderStatusResponse(
                                                                context.getString(R.string.api_key),
                                                                session.getUser().getUserId(),
                                                                orderId,
                                                                "aaa",
                                                                "2"
                                                        )
                                                )
                                                .enqueue(new Callback<MessageResponse>() {
                                                    @Override
                                                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                                                        loadingView.setVisibility(View.GONE);
                                                        System.out.println(response.code());
                                                        if (response.code() == 200) {
                                                            Toast.makeText(context, "Successfully confirmed order.", Toast.LENGTH_SHORT).show();
                                                            Intent i = new Intent(ReviewOrderActivity.this, MyOrders.class);
                                                            startActivity(i);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<MessageResponse> call, Throwable t) {
                                                        System.out.println(t);
                                                        loadingView.setVisibility(View.GONE);
                                                        Toast.makeText(context, "There was an error trying to confirm order.", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                    }
                                });
                            } else if (order.getOrderStatus().equals("Order Accepted")) {
                                statusButton.setText("Packaged");

                                statusButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        statusButton.setVisibility(View.VISIBLE);
                                        loadingView.setVisibility(View.VISIBLE);
                                        // The packaged request sends the order id with the fixed
                                        // value "aaa".
                                        new Retrofit.Builder()
                                                .baseUrl(getString(R.string.base_url))
                                                .addConverterFactory(GsonConverterFactory.create())
                                                .build()
                                                .create(DomoApi.class)
                                                .markOrderPackaged(
                                                        new MerchantOrderRequest(
                                                                context.getString(R.string.api_key),
                                                                session.getUser().getUserId(),
                                                                orderId,
                                                                "aaa"
                                                        )
                                                )
                                                .enqueue(new Callback<MessageResponse>() {
                                                    @Override
                                                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                                                        loadingView.setVisibility(View.GONE);
                                                        // Once any response arrives, the status button is
                                                        // hidden whatever the code, so a non-200 leaves no
                                                        // way to retry without reopening the screen.
                                                        statusButton.setVisibility(View.GONE);
                                                        System.out.println(response.code());
                                                        if (response.code() == 200) {
                                                            Toast.makeText(context, "Order is set to packaged!", Toast.LENGTH_SHORT).show();
                                                            Intent i = new Intent(ReviewOrderActivity.this, MyOrders.class);
                                                            startActivity(i);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<MessageResponse> call, Throwable t) {
                                                        System.out.println(t);
                                                        loadingView.setVisibility(View.GONE);
                                                        Toast.makeText(context, "There was an error trying to confirm packaging.", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                    }
                                });
                            } else if (order.getOrderStatus().equals("Order Packaged")) {
                                // In this state no click listener is attached; the button only
                                // recolours and labels the pending step.
                                statusButton.setVisibility(View.VISIBLE);
                                statusButton.setBackgroundColor(getResources().getColor(R.color.domoblue));
                                statusButton.setText("Pending Completion");
                            } else if (order.getOrderStatus().equals("Order Completed")) {
                                statusButton.setVisibility(View.GONE);

                            }

                            // Replaces the empty placeholder list, so the view-order link now
                            // forwards the loaded products.
                            products = order.getProducts();

                            OrderProductAdapter productAdapter = new OrderProductAdapter(context, order.getProducts());

                            // A one-column grid gives a single vertical list of product rows,
                            // filled by OrderProductAdapter.
                            productsRecycler.setLayoutManager(new GridLayoutManager(context, 1));
                            productsRecycler.setAdapter(productAdapter);
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderDetail> call, Throwable t) {
                        System.out.println(t);
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(context, "Unable to get merchant", Toast.LENGTH_SHORT).show();
                    }
                });


    }
    /**
     * Inflates the topnav menu into the toolbar that onCreate set as the action bar; returning
     * true makes it show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.topnav, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.navigation_logout) {


            // Logout only calls session.logout here; this method starts no navigation afterward.
            session.logout();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
