/*
 * Shows the details of one order, fetched from a remote API, and offers ways to reach support or
 * the merchant and to track delivery. onCreate first applies the saved language, then binds the
 * views. It reads the order id from the launching intent and sends one asynchronous Retrofit
 * request. The response callback fills the text fields, the product list, the delivery-time block
 * and the merchant call button. Separate listeners open a support dialog (dial, WhatsApp, email),
 * switch a web view in and out for tracking, and return to the account screen.
 */
package com.rallerex.domo.activities.domoV2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.AccountActivitiesActivity;
import com.rallerex.domo.models.objects.OrderDetail;
import com.rallerex.domo.models.requests.UserOrderRequest;

import api.DomoApi;

import app.adapters2.OrderProductsAdapter;
import app.db.DatabaseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.Locale;

import helpers.CartHelper;

/**
 * Expects a logged-in user: onCreate reads getUser().getUserId() to build the request, and the
 * email action reads the username.
 */
public class ReviewOrderV2Activity extends AppCompatActivity {

    /**
     * These are filled only inside the 200 response branch of the order request; until then they
     * show whatever the layout defines.
     */
    private TextView customerNameText, priceText, orderIdText, paymentMethodText,
            statusText, dateText, phoneText, deliveryTimeText, addressText, productCountText, feeText;
    private Button trackingButton;
    private DatabaseHelper sessionManager;
    private Intent receivedIntent;
    private ImageView callButton, backButton, helpButton, whatsappButton;
    /**
     * orderId comes from the "order_id" intent extra and is used in both the API request and the
     * support email subject; supportPhone is fixed in onCreate and feeds the dial and WhatsApp
     * actions.
     */
    private String orderId, supportPhone;
    private RecyclerView productsRecycler;
    private AlertDialog supportDialog;
    private WebView trackingWebView;

    /**
     * dateTimeLayout starts hidden and is shown only when the response gives a delivery or pickup
     * time to display.
     */
    private LinearLayout dateTimeLayout, ordersLayout, accountLayout, postLayout;


    /**
     * Must be set before showSupportDialog or the response callback run, since the dialog builder,
     * the adapter and the failure toast all use it.
     */
    private Context context;

    /**
     * An empty string, the default when nothing was saved, leaves the device locale untouched; any
     * saved code goes through setLanguage.
     */
    private void loadSavedLanguage() {
        SharedPreferences prefs = getSharedPreferences("Settings", MODE_PRIVATE);
        String savedLang = prefs.getString("My Lang", "");
        if (!savedLang.isEmpty()) {
            setLanguage(savedLang);
        }
    }

    /**
     * Changes the process-wide default locale and updates the base context's resources in place,
     * then stores the code under the same key so loadSavedLanguage finds it next launch. It only
     * affects views inflated afterwards, so it has to run before setContentView.
     */
    private void setLanguage(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putString("My Lang", lang);
        editor.apply();
    }

    /**
     * Show main support dialog
     */
    public void showSupportDialog() {
        // Each call inflates a new popup and replaces supportDialog, so the cancel listener below
        // dismisses the dialog built by this call.
        View supportView = LayoutInflater.from(context).inflate(R.layout.popup_customer_support, null);
        supportDialog = new AlertDialog.Builder(context).create();
        supportDialog.setView(supportView);

        // These locals shadow the callButton and whatsappButton fields; here they are the popup's
        // text entries, not the activity's icons.
        TextView callButton = (TextView) supportView.findViewById(R.id.byCall);
        TextView whatsappButton = (TextView) supportView.findViewById(R.id.byWhatsapp);
        TextView emailButton = (TextView) supportView.findViewById(R.id.byEmail);

        ImageView cancelButton = (ImageView) supportView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                supportDialog.dismiss();
            }
        });

        /**
         * Call support
         */
        callButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", supportPhone, null));
                startActivity(intent);
            }
        });

        /**
         * Contact support via WhatsApp
         */
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // supportPhone is appended as is, including its leading "+", and the link is
                // opened with a VIEW intent by whatever app handles it.
                String url = "https://api.whatsapp.com/send?phone=" + supportPhone;
                Intent browser = new Intent(Intent.ACTION_VIEW);
                browser.setData(Uri.parse(url));
                startActivity(browser);
            }
        });

        /**
         * Email support
         */
        emailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // SENDTO with a mailto URI limits the chooser to email apps; the subject carries
                // orderId so the message can be tied to this order.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@shopapp.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Assistant Required [ORDER ID : " + orderId + "]");
                String userName = CartHelper.getUserName();
                // Despite its name, this string becomes the message body, combining the name from
                // CartHelper with the session user's username.
                String subject = "Hi, my name is " + userName + " and my username is " + sessionManager.getUser().getUsername();

                intent.putExtra(Intent.EXTRA_TEXT, subject);
                startActivity(Intent.createChooser(intent, "Send email..."));

            }
        });

        // Shown only after every listener is attached.
        supportDialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout inflates with the chosen locale's strings.
        loadSavedLanguage();
        setContentView(R.layout.activity_review_order_v2);

        context = this;

        callButton = (ImageView) findViewById(R.id.clickCall);
        whatsappButton = (ImageView) findViewById(R.id.clickWhatsapp);
        accountLayout = (LinearLayout) findViewById(R.id.imAccount);
        ordersLayout = (LinearLayout) findViewById(R.id.imOrders);
        postLayout = (LinearLayout) findViewById(R.id.imPost);
        TextView tbtn = (TextView) findViewById(R.id.back_btn);
        deliveryTimeText = (TextView) findViewById(R.id.delivery_time);
        feeText = (TextView) findViewById(R.id.fee);
        helpButton = (ImageView) findViewById(R.id.help);
        supportPhone = "+6730000000";
        trackingWebView = (WebView) findViewById(R.id.webview);
        trackingButton = (Button) findViewById(R.id.tracking);
        backButton = (ImageView) findViewById(R.id.back_button);

        ImageView hmbtn = (ImageView) findViewById(R.id.homeBtn);
        // Both the home icon and the text back button open AccountActivitiesActivity and finish
        // this screen, so pressing back there does not return here.
        hmbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent profile = new Intent(ReviewOrderV2Activity.this, AccountActivitiesActivity.class);
                startActivity(profile);
                finish();
            }
        });

        tbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent profile = new Intent(ReviewOrderV2Activity.this, AccountActivitiesActivity.class);
                startActivity(profile);
                finish();
            }
        });


        paymentMethodText = (TextView) findViewById(R.id.method);
        statusText = (TextView) findViewById(R.id.status);
        deliveryTimeText = (TextView) findViewById(R.id.delivery_time);
        dateText = (TextView) findViewById(R.id.date);
        phoneText = (TextView) findViewById(R.id.phone);
        customerNameText = (TextView) findViewById(R.id.customer_name);
        priceText = (TextView) findViewById(R.id.price);
        productCountText = (TextView) findViewById(R.id.prodCount);
        addressText = (TextView) findViewById(R.id.address);

        orderIdText = (TextView) findViewById(R.id.order_id);
        TextView merchantAddressText = (TextView) findViewById(R.id.merchantAddress);
        productsRecycler = (RecyclerView) findViewById(R.id.products_recycler);

        // Stays hidden until the response picks which time, if any, to show.
        dateTimeLayout = (LinearLayout) findViewById(R.id.dateTimeLayout);

        context = this;
        sessionManager = DatabaseHelper.getInstance(this);

        dateTimeLayout.setVisibility(View.GONE);

        receivedIntent = getIntent();
        orderId = receivedIntent.getStringExtra("order_id");

        // Gson converts the JSON reply into OrderDetail; the base URL comes from a string
        // resource.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2)) // Set the BASE URL
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Context applicationContext = getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        String firebaseToken = sp.getString(applicationContext.getString(R.string.firebase_token), "");

        DomoApi service = retrofit.create(DomoApi.class);
        // The request carries the API key resource, the logged-in user's id and the order id taken
        // from the intent.
        UserOrderRequest orderRequest = new UserOrderRequest(this.getString(R.string.api_key), sessionManager.getUser().getUserId(), orderId);
        Call<OrderDetail> call = service.getOrderDetailsV3(orderRequest);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so views can be updated directly.
        call.enqueue(new Callback<OrderDetail>() {
            @Override
            public void onResponse(Call<OrderDetail> apicall, Response<OrderDetail> response) {
                System.out.println(response.code());
                // Any other status code only prints the code; the screen stays unfilled and no
                // message is shown.
                if (response.code() == 200) {
                    final OrderDetail orderDetail = response.body();

                    if (orderDetail.getDeliveryCharge() != null) {
                        // The charge arrives as a string and is reformatted to two decimals, e.g.
                        // "3.5" becomes "BND 3.50"; String.format uses the default locale, which
                        // setLanguage may have changed.
                        String fee = String.format("%.2f", Double.parseDouble(orderDetail.getDeliveryCharge()));
                        feeText.setText("BND" + " " + fee);
                    } else {
                        feeText.setVisibility(View.GONE);
                    }
                    // Tracking is hidden for a finished order ("Order Completed" or "Order
                    // Canceled") or a pickup order ("Pickup" or "Self Pickup"). Any other
                    // combination shows it.
                    if (orderDetail.getOrderStatus().equals("Order Completed") || orderDetail.getOrderStatus().equals("Order Canceled") || orderDetail.getDeliveryMethod().equals("Pickup") || orderDetail.getDeliveryMethod().equals("Self Pickup")) {
                        trackingButton.setVisibility(View.GONE);
                    } else {
                        trackingButton.setVisibility(View.VISIBLE);
                    }
                    customerNameText.setText(orderDetail.getCustomerName());
                    priceText.setText("BND" + " " + String.format("%.2f", Double.parseDouble(orderDetail.getTotalPrice())));
                    orderIdText.setText(orderDetail.getOrderId());
                    paymentMethodText.setText(orderDetail.getDeliveryMethod());
                    dateText.setText(orderDetail.getOrderDate());
                    statusText.setText(orderDetail.getOrderStatus());
                    addressText.setText(orderDetail.getAddress());

                    // Three cases. With an empty delivery time, the pickup date and time are
                    // shown. With a delivery time and a non-empty pickup time, the block is
                    // hidden. Otherwise the delivery date and time are shown. For example,
                    // delivery time "" with pickup time "10:00" shows the pickup pair, separated
                    // by two spaces.
                    if (orderDetail.getDeliveryTime().equals("")) {
                        deliveryTimeText.setText(orderDetail.getPickupDate() + "  " + orderDetail.getPickupTime());
                        dateTimeLayout.setVisibility(View.VISIBLE);
                    } else if (!orderDetail.getPickupTime().equals("")) {
                        dateTimeLayout.setVisibility(View.GONE);
                    } else {
                        deliveryTimeText.setText(orderDetail.getDeliveryDate() + "  " + orderDetail.getDeliveryTime());
                        dateTimeLayout.setVisibility(View.VISIBLE);
                    }
                    merchantAddressText.setText(orderDetail.getMerchantAddress());
                    // The count is the size of the product list in the response.
                    productCountText.setText(String.valueOf(orderDetail.getProducts().size()));

                    OrderProductsAdapter adapter = new OrderProductsAdapter(context, orderDetail.getProducts());
                    // A grid with one span lays the products out as a single-column list.
                    productsRecycler.setLayoutManager(new GridLayoutManager(context, 1));
                    productsRecycler.setAdapter(adapter);


                    // The activity's call icon gets its listener only after a successful load, so
                    // tapping it earlier does nothing; it dials the merchant phone from the
                    // response.
                    callButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.fromParts("tel", orderDetail.getMerchantPhone(), null));

                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<OrderDetail> apiCall, Throwable throwable) {
                // Network errors and response-conversion failures both end here with a short
                // toast; the fields remain unfilled.
                System.out.println(throwable);
                Toast.makeText(context, R.string.unable_order_details, Toast.LENGTH_SHORT).show();
            }
        });

        /**
         * Show customer support options on click
         */
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSupportDialog();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackingWebView.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                helpButton.setVisibility(View.VISIBLE);
                hmbtn.setVisibility(View.VISIBLE);
            }
        });

        // Installed once, so every page opened from the tracking view stays inside it.
        trackingWebView.setWebViewClient(new TrackingWebViewClient());
        trackingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read back from the displayed text, which the response set to
                // orderDetail.getOrderId(); this button is only made visible in that same response
                // branch.
                String trackingOrderId = orderIdText.getText().toString();
                // While tracking is open, help and home are hidden and the back icon is shown. The
                // back icon's listener hides the web view and restores help and home.
                helpButton.setVisibility(View.GONE);
                hmbtn.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);

                trackingWebView.setVisibility(View.VISIBLE);
                trackingWebView.getSettings().setLoadsImagesAutomatically(true);
                // JavaScript is enabled for the tracking page. The URL is the tracking_url
                // resource followed by "tracking/tracker/" and the id, e.g. base +
                // "tracking/tracker/" + "123", so the resource needs its own trailing slash.
                trackingWebView.getSettings().setJavaScriptEnabled(true);
                trackingWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                trackingWebView.loadUrl(getString(R.string.tracking_url) + "tracking/tracker/" + trackingOrderId);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.topnav, menu);
        // Returning true makes the inflated menu display.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Logout is handled by the helper and the event is consumed; the activity itself stays
        // open. Other items fall through to the default handling.
        if (id == R.id.navigation_logout) {
            sessionManager.logout();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads every link the page requests into the same view and returns true, so navigation stays
     * inside the app instead of opening an external browser.
     */
    private class TrackingWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
