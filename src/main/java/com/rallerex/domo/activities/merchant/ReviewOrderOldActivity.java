/*
 * Shows one merchant order, fetched by the order_id extra, and lets the merchant move it to its
 * next status. onCreate wires the header and bottom-bar navigation, binds the detail views, then
 * sends an order-details request. The rest happens in that request's async callback, which fills
 * the text fields, sets the dial action and shows the buttons that match the order's status
 * string. Each button click builds its own Retrofit service and sends a status request whose 200
 * reply returns the user to MyOrders. The context and session fields are set before the request is
 * sent and are read later inside the callbacks and click handlers.
 */
package com.rallerex.domo.activities.merchant;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.OrderProductAdapter;
import app.db.DatabaseHelper;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.OrderDetail;
import com.rallerex.domo.models.requests.MerchantOrderRequest;
import com.rallerex.domo.models.requests.OrderTokenRequest2;
import com.rallerex.domo.models.responses.MessageResponse;
import com.rallerex.domo.models.responses.OrderStatusResponse;

import api.DomoApi;

import retrofit2.converter.gson.GsonConverterFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ReviewOrderOldActivity extends AppCompatActivity {
    /**
     * Clickable rows for dialling the customer and for the bottom bar's account, orders and post
     * destinations.
     */
    private LinearLayout callLayout,whatsappLayout, accountLayout, ordersLayout, postLayout;
    private Intent intent;
    /**
     * actionButton's label and handler depend on the order status (Accept, Packaged or Pending
     * Completion); rejectButton is made visible only for received orders.
     */
    private Button actionButton, rejectButton;
    private RecyclerView productsRecycler;
    private Context context;
    /**
     * Detail fields filled from the order-details reply; they stay as the layout inflated them
     * until a 200 reply arrives.
     */
    private TextView customerNameText, priceText ,orderIdText, methodText, statusText, dateText, phoneText, productCountText;
    /**
     * Session store for the logged-in user, whose id goes into every status request and the
     * account navigation.
     */
    private DatabaseHelper session;
    /**
     * orderId is used both for the details request and for every status request sent from the
     * buttons.
     */
    private String userId, orderId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_review_order);

        intent = getIntent();
        // getStringExtra returns null when the launching intent carries no order_id extra.
        orderId = intent.getStringExtra("order_id");

        callLayout = (LinearLayout) findViewById(R.id.clickCall);
        whatsappLayout = (LinearLayout)findViewById(R.id.clickWhatsapp);
        accountLayout = (LinearLayout) findViewById(R.id.imAccount);
        ordersLayout = (LinearLayout) findViewById(R.id.imOrders);
        postLayout = (LinearLayout) findViewById(R.id.imPost);

        ImageView homeImage = (ImageView) findViewById(R.id.homeBtn);
        TextView backButton = (TextView) findViewById(R.id.back_btn);

        // The home icon and the back text both open MyOrders without finishing this activity, so
        // it stays on the back stack beneath.
        homeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeIntent = new Intent(ReviewOrderOldActivity.this, MyOrders.class);
                startActivity(homeIntent);
            }
        });

        //on back button click
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent backIntent = new Intent(ReviewOrderOldActivity.this, MyOrders.class);
                startActivity(backIntent);
            }
        });

        // session is assigned further down in onCreate, but this listener reads it only when
        // clicked, which is after onCreate has returned.
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent accountIntent = new Intent(ReviewOrderOldActivity.this, HomeActivity.class);
                // The session user's id is passed to HomeActivity.
                accountIntent.putExtra("user_id", session.getUser().getUserId());
                startActivity(accountIntent);
            }
        });

        ordersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ordersIntent = new Intent(ReviewOrderOldActivity.this, MyOrders.class);
                startActivity(ordersIntent);
            }
        });

        postLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent postIntent = new Intent(ReviewOrderOldActivity.this, PostAddActivity.class);
                startActivity(postIntent);
            }
        });


        //views
        methodText = (TextView) findViewById(R.id.method);
        statusText =(TextView) findViewById(R.id.status);
        dateText = (TextView) findViewById(R.id.date);
        phoneText = (TextView) findViewById(R.id.phone);
        customerNameText = (TextView) findViewById(R.id.customer_name);
        priceText = (TextView) findViewById(R.id.price);
        productCountText = (TextView) findViewById(R.id.prodCount);
        orderIdText = (TextView)findViewById(R.id.order_id);
        productsRecycler = (RecyclerView) findViewById(R.id.products_recycler);
        actionButton = (Button) findViewById(R.id.complete);
        rejectButton = (Button) findViewById(R.id.reject);

        // Both fields must be set before the request below is enqueued, because its callback and
        // the button handlers read them.
        context = this;
        session = DatabaseHelper.getInstance(this);


        // call the order details endpoint
        Retrofit.Builder builder = new Retrofit.Builder();
        // The base URL comes from a string resource; the button handlers later build their
        // services from the same resource.
        builder.baseUrl(getString(R.string.base_url));
        builder.addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();
        DomoApi service = retrofit.create(DomoApi.class);
        // The request carries the api key resource, the literal "aaa" and the order id; the same
        // literal is passed in each status request below.
        Call<OrderDetail> call = service.getOrderDetails(new OrderTokenRequest2(getString(R.string.api_key), "aaa", orderId));

        // On Android, Retrofit's enqueue runs the request in the background and delivers
        // onResponse or onFailure on the main thread, so views can be updated directly here.
        call.enqueue(new Callback<OrderDetail>() {
            @Override
            public void onResponse(Call<OrderDetail> apiCall, Response<OrderDetail> apiResponse) {
                // Debug output to standard output, which Android routes to logcat.
                System.out.println(apiResponse.code());
                System.out.println("Ani!");

                // Only a 200 reply fills the screen; any other code leaves the views untouched and
                // shows no message.
                if(apiResponse.code() == 200){
                    // Declared final so the click handlers created below can capture it.
                    final OrderDetail order = apiResponse.body();
                    customerNameText.setText(order.getCustomerName());
                    // The price arrives as a string, is parsed and shown with two decimals, e.g.
                    // "12.5" becomes "BND 12.50"; String.format uses the device's default locale.
                    priceText.setText("BND "+String.format("%.2f", Double.parseDouble(order.getTotalPrice())));
                    orderIdText.setText(order.getOrderId());
                    methodText.setText(order.getDeliveryMethod());
                    dateText.setText(order.getOrderDate());
                    // The displayed status is the same string the checks below compare to choose
                    // the buttons.
                    statusText.setText(order.getOrderStatus());
                    // The label counts the products that the recycler below lists.
                    productCountText.setText("Products ("+order.getProducts().size()+" products)");


                    // ACTION_DIAL opens the dialer with the customer's number filled in and places
                    // no call itself, so no call permission is needed.
                    callLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", order.getCustomerPhone(), null));
                            startActivity(intent);
                        }
                    });

                    // Status is matched by exact, case-sensitive string equality; the three checks
                    // are separate ifs, but a given status can match at most one. A status
                    // matching none leaves both buttons as the layout defines them.
                    if(order.getOrderStatus().equals("Order Received")) {
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText("Accept");
                        // Accept and Reject send the same acceptRejectMerchantOrder request and
                        // differ only in the last field, "2" here and "3" for reject.
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A new Retrofit and service are built on each click, with the
                                // same base URL and converter as in onCreate.
                                new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class)
                                        .acceptRejectMerchantOrder(new OrderStatusResponse(
                                                context.getString(R.string.api_key),
                                                session.getUser().getUserId(),
                                                orderId, "aaa", "2"))
                                        .enqueue(new Callback<MessageResponse>() {
                                            @Override
                                            public void onResponse(Call<MessageResponse> apiCall, Response<MessageResponse> apiResponse) {
                                                System.out.println(apiResponse.code());

                                                // A 200 reply shows a toast and opens MyOrders; any
                                                // other code is only printed, with no toast.
                                                if (apiResponse.code() == 200) {
                                                    Toast.makeText(context, "Successfully confirmed order.", Toast.LENGTH_SHORT).show();
                                                    Intent intent = new Intent(ReviewOrderOldActivity.this, MyOrders.class);
                                                    startActivity(intent);
                                                }
                                            }

                                            // Retrofit calls onFailure for network or conversion
                                            // errors; HTTP error codes arrive in onResponse
                                            // instead.
                                            @Override
                                            public void onFailure(Call<MessageResponse> apiCall, Throwable throwable) {
                                                System.out.println(throwable);
                                                Toast.makeText(context, "There was an error trying to confirm order.", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        });


                        // Reject is offered only in this branch, for orders with status "Order
                        // Received".
                        rejectButton.setVisibility(View.VISIBLE);
                        rejectButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class)
                                        .acceptRejectMerchantOrder(new OrderStatusResponse(
                                                context.getString(R.string.api_key),
                                                session.getUser().getUserId(),
                                                orderId, "aaa", "3"))
                                        .enqueue(new Callback<MessageResponse>() {
                                            @Override
                                            public void onResponse(Call<MessageResponse> apiCall, Response<MessageResponse> apiResponse) {
                                                System.out.println(apiResponse.code());

                                                // As with accept, only a 200 reply leaves this
                                                // screen.
                                                if (apiResponse.code() == 200) {
                                                    Toast.makeText(context, "Successfully rejected order.", Toast.LENGTH_SHORT).show();
                                                    Intent intent = new Intent(ReviewOrderOldActivity.this, MyOrders.class);
                                                    startActivity(intent);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<MessageResponse> apiCall, Throwable throwable) {
                                                System.out.println(throwable);
                                                Toast.makeText(context, "There was an error trying to reject order.", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        });
                    }

                    // Marking as packaged uses a different endpoint and request type, which
                    // carries no status field.
                    if(order.getOrderStatus().equals("Order Accepted")) {
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText("Packaged");
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class)
                                        .markOrderPackaged(new MerchantOrderRequest(
                                                context.getString(R.string.api_key),
                                                session.getUser().getUserId(),
                                                orderId, "aaa"))
                                        .enqueue(new Callback<MessageResponse>() {
                                            @Override
                                            public void onResponse(Call<MessageResponse> apiCall, Response<MessageResponse> apiResponse) {
                                                System.out.println(apiResponse.code());

                                                // The same success rule as the other actions: 200
                                                // shows a toast and opens MyOrders, anything else is
                                                // only printed.
                                                if (apiResponse.code() == 200) {
                                                    Toast.makeText(context, "Order is set to packaged!", Toast.LENGTH_SHORT).show();
                                                    Intent intent = new Intent(ReviewOrderOldActivity.this, MyOrders.class);
                                                    startActivity(intent);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<MessageResponse> apiCall, Throwable throwable) {
                                                System.out.println(throwable);
                                                Toast.makeText(context, "There was an error trying to confirm packaging.", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        });


                    }

                    // A packaged order gets a relabelled, recoloured button, but no click handler
                    // is set in this branch.
                    if(order.getOrderStatus().equals("Order Packaged")){
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setBackgroundColor(getResources().getColor(R.color.domoblue));
                        actionButton.setText("Pending Completion");
                    }

                    // The product list is set up only after a 200 reply; a one-column
                    // GridLayoutManager lays the products out as a single vertical list.
                    productsRecycler.setHasFixedSize(true);
                    productsRecycler.setLayoutManager(new GridLayoutManager(context, 1));
                    productsRecycler.setAdapter(new OrderProductAdapter(context, order.getProducts()));

                }
            }

            // If the details request fails, the screen stays unfilled and only a short toast
            // appears.
            @Override
            public void onFailure(Call<OrderDetail> apiCall, Throwable throwable) {
                System.out.println(throwable);
                Toast.makeText(context, "Unable to get merchant", Toast.LENGTH_SHORT).show();
            }
        });

    }


}
