/*
 * Loads one order by the "order_id" extra and fills a read-only summary with its merchant, total,
 * method, date, status, delivery and merchant addresses, and a product list. The request starts at
 * the end of onCreate, and every view is filled inside the response callback, so the fields keep
 * their layout defaults until an HTTP 200 arrives. A header row expands and collapses the product
 * details. The call button gets its dial action only after the order has loaded, because it needs
 * the merchant's phone number.
 */
package com.rallerex.domo.activities.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.OrderDetail;
import com.rallerex.domo.models.requests.OrderTokenRequest2;

import app.adapters.OrderProductAdapter;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;
import api.DomoApi;
import app.db.DatabaseHelper;

public class OrderReviewActivity extends AppCompatActivity {

    private TextView customerNameView;
    private TextView priceView;
    private TextView methodView;
    private TextView dateView;
    private TextView orderIdView;
    private TextView addressView;
    private TextView prodCountView;
    private RecyclerView productsRecycler;
    private TextView phoneView;
    private Button statusButton;
    private Context context;
    private DatabaseHelper sessionManager;
    private Intent launchIntent;
    private LinearLayout clickCallLayout;
    private LinearLayout whatsappLayout;
    private LinearLayout postLayout;
    private LinearLayout accountLayout;
    private LinearLayout ordersLayout;
    /**
     * Taken from the "order_id" extra and sent as-is; a missing extra sends null.
     */
    private String orderId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_review_order);

        ImageView toCoupons = (ImageView) findViewById(R.id.toCoupons);
        toCoupons.setVisibility(View.VISIBLE);
        // The listener reads the context field when clicked, not when registered; context is
        // assigned later in onCreate, before any click can be delivered.
        toCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toView = new Intent(context, UserViewCouponsActivity.class);
                startActivity(toView);
            }
        });

        launchIntent = getIntent();
        orderId = launchIntent.getStringExtra("order_id");

        clickCallLayout = (LinearLayout) findViewById(R.id.clickCall);
        whatsappLayout = (LinearLayout) findViewById(R.id.clickWhatsapp);
        accountLayout = (LinearLayout) findViewById(R.id.imAccount);
        ordersLayout = (LinearLayout) findViewById(R.id.imOrders);
        postLayout = (LinearLayout) findViewById(R.id.imPost);
        ImageView toHome = (ImageView) findViewById(R.id.homeBtn);
        TextView toBack = (TextView) findViewById(R.id.back_btn);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(null);

        // Both home and the back text open AccountActivitiesActivity and finish this screen, so
        // neither one simply returns to the previous activity.
        toHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toHome = new Intent(OrderReviewActivity.this, AccountActivitiesActivity.class);
                startActivity(toHome);
                finish();
            }
        });
        toBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toHome = new Intent(OrderReviewActivity.this, AccountActivitiesActivity.class);
                startActivity(toHome);
                finish();
            }
        });

        LinearLayout productExpandLayout = (LinearLayout) findViewById(R.id.products_layout);
        LinearLayout detailsLayout = (LinearLayout) findViewById(R.id.products_details);
        CheckBox checkBox = (CheckBox) findViewById(R.id.products_checkbox);
        ImageView expandImage = (ImageView) findViewById(R.id.products_expand);
        // The checkbox starts unchecked, matching the collapsed arrow shown at first.
        checkBox.setChecked(false);

        productExpandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current visibility of the details decides the new checkbox state, and the
                // checkbox then drives the arrow and the visibility, so each tap toggles. For
                // example, GONE sets the box checked, which shows the down arrow and makes the
                // details VISIBLE; the next tap reverses this.
                if (detailsLayout.getVisibility() == View.VISIBLE) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
                if (!checkBox.isChecked()) {
                    expandImage.setImageResource(R.drawable.ic_arrow_right_24dp);
                    checkBox.setChecked(false);
                    detailsLayout.setVisibility(android.view.View.GONE);
                } else {
                    expandImage.setImageResource(R.drawable.ic_arrow_down_24dp);
                    checkBox.setChecked(true);
                    detailsLayout.setVisibility(View.VISIBLE);
                }
            }
        });



        methodView = (TextView)findViewById(R.id.method);
        statusButton = (Button)findViewById(R.id.status);
        dateView = (TextView)findViewById(R.id.date);
        phoneView = (TextView)findViewById(R.id.phone);
        customerNameView = (TextView)findViewById(R.id.customer_name);
        priceView = (TextView)findViewById(R.id.price);
        prodCountView = (TextView)findViewById(R.id.prodCount);
        addressView = (TextView)findViewById(R.id.address);
        orderIdView = (TextView)findViewById(R.id.order_id);
        TextView merchantAddressView = (TextView) findViewById(R.id.merchantAddress);
        productsRecycler = (RecyclerView)findViewById(R.id.products_recycler);

        context = this;
        sessionManager = DatabaseHelper.getInstance(this);
        new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .getOrderDetails(new OrderTokenRequest2(getString(R.string.api_key), "aaa", orderId))
                .enqueue(new Callback<OrderDetail>() {
                    @Override
                    public void onResponse(Call<OrderDetail> call, Response<OrderDetail> response) {
                        // Any status other than 200 leaves the views unchanged and shows no
                        // message.
                        if (response.code() == 200) {
                           final OrderDetail orderDetail = response.body();
                           customerNameView.setText(orderDetail.getMerchantName());
                           // The total arrives as a string and is re-formatted to two decimals, so
                           // "12.5" becomes "BND 12.50"; a non-numeric total makes
                           // Double.parseDouble throw inside this callback.
                           priceView.setText("BND "+String.format("%.2f", Double.parseDouble(orderDetail.getTotalPrice())));
                           orderIdView.setText(orderDetail.getOrderId());
                           methodView.setText(orderDetail.getDeliveryMethod());
                           dateView.setText(orderDetail.getOrderDate());
                           statusButton.setText(orderDetail.getOrderStatus());
                           addressView.setText(orderDetail.getAddress());

                           merchantAddressView.setText(orderDetail.getMerchantAddress());

                           // Shows the number of product lines, for example "Total: 3", not the
                           // sum of their quantities.
                           prodCountView.setText("Total: "+orderDetail.getProducts().size());

                           OrderProductAdapter adapter = new OrderProductAdapter(context, orderDetail.getProducts());
                           // Span count 1 lays the products out as a single-column list.
                           productsRecycler.setLayoutManager(new GridLayoutManager(context, 1));
                           productsRecycler.setAdapter(adapter);
                           // The dial action exists only after a successful load; before that,
                           // tapping the call row does nothing from this code.
                           clickCallLayout.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View view) {
                                   // ACTION_DIAL opens the dialer with the merchant's number
                                   // filled in but does not place the call, so no call permission
                                   // is required.
                                   Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", orderDetail.getMerchantPhone(), null));
                                   startActivity(callIntent);
                               }
                           });
                        }
                    }
                    @Override
                    public void onFailure(Call<OrderDetail> call, Throwable t) {
                        System.out.println(t);
                        Toast.makeText(context, "Unable to get order details.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.topnav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logout is handled here; other menu items go to the default handling.
        if (item.getItemId() == R.id.navigation_logout) {
            sessionManager.logout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
