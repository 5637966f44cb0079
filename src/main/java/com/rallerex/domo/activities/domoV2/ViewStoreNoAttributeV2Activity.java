/*
 * Shows one merchant's store screen. It reads the merchant id and feature flags from the launching
 * intent, or from a link's path, then fetches the merchant profile to fill the header and loads a
 * service fee in the background. A two-page pager holds the merchant's posts and products. The
 * go-cart button may first show a preparation-time dialog, then fetches the profile again and may
 * show a service-charge dialog, then requests an order price, and only then opens the cart with
 * extras gathered from the intent, the responses and the local database. Fields written by the
 * network callbacks are read later by click handlers, so what they hold depends on which responses
 * have already arrived.
 */
package com.rallerex.domo.activities.domoV2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.rallerex.domo.R;
import com.rallerex.domo.models.requests.CustomerMerchantRequest;
import com.rallerex.domo.models.requests.ProductOrderRequest;
import com.rallerex.domo.models.requests.MerchantUserRequest;
import com.rallerex.domo.models.responses.MerchantDetailsResponse;
import com.rallerex.domo.models.responses.ServiceFeeResponse;
import com.rallerex.domo.models.responses.OrderSummary;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import retrofit2.converter.gson.GsonConverterFactory;
import com.squareup.picasso.Transformation;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import api.DomoApi;
import app.db.DatabaseHelper;
import app.fragments.MerchantPostsFragment;
import app.fragments.StoreProductsFragment;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Screen state is filled in stages: some fields are copied from the intent in onCreate, and others
 * are set only when the profile and fee callbacks succeed. Until then those fields keep their
 * defaults.
 */
public class ViewStoreNoAttributeV2Activity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ArrayList<String> tabTitles = new ArrayList<>();
    private Context context;

    /**
     * merchantId comes from the intent or link path and keys every request and database query.
     * merchantName, vendorTime and phoneNumber are set only by a successful first profile response
     * and stay null before it. pickupFirst is copied from the intent and passed unchanged to the
     * cart.
     */
    private String merchantId, merchantName, pickupFirst, vendorTime, phoneNumber;
    private ImageView profilePic;
    private TextView profileName, cuisineType, openingHours, address, totalCartItems, preorderLabel, nextDayLabel;
    /**
     * The availability flags are compared against "1", and any other value counts as off.
     * dineInAvailable, callAvailable and domoXtra come from the intent. nextDay,
     * selfPickupAvailable and deliveryAvailable come from the profile response, and serviceFee
     * comes from the fee call.
     */
    private String flag, nextDay, dineInAvailable, callAvailable, domoXtra, serviceFee, selfPickupAvailable;
    private String deliveryAvailable;
    private DatabaseHelper sessionManager;
    private Intent intent;
    private Dialog vendorTimeDialog, chargeDialog;
    /**
     * Holds the merchant's preparation time parsed as an int, despite the name. It stays 0 until
     * the profile arrives, so until then go-cart skips the time dialog and goes straight to
     * confirmCharge.
     */
    private int minimumOrder;
    private LinearLayout whatsappLayout, dineInLayout, callLayout;
    /**
     * Preorder flag from the first profile response, later handed to submitOrder from the charge
     * dialog. It is null if go-cart is pressed before that response.
     */
    String preorder;
    /**
     * Read from the launching intent and forwarded unchanged to the cart screen. Nothing here
     * reads it otherwise.
     */
    private String originalOrderId;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Applies the language saved under "My Lang" before the layout is inflated, so the inflated
     * views use the right strings. If nothing is saved, the device language is kept.
     */
    private void applySavedLanguage() {
        // Uses the same preferences file and key that setLanguage writes. The empty default is
        // what leaves the device language in place.
        SharedPreferences settings = getSharedPreferences("Settings", MODE_PRIVATE);
        String language = settings.getString("My Lang", "");
        if (!language.isEmpty()) {
            setLanguage(language);
        }
    }

    /**
     * Sets the process default locale and the base context's resource configuration to lang, then
     * stores lang. From applySavedLanguage the stored value is written back unchanged. For example
     * "fr" becomes Locale("fr"), and strings resolved afterwards come from the French resources
     * where they exist.
     */
    private void setLanguage(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The configuration has to be updated before setContentView, which is why onCreate calls
        // this first.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putString("My Lang", lang);
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applySavedLanguage();
        setContentView(R.layout.activity_view_store_v2);
        // Kept for building dialogs and toasts inside callbacks that run after onCreate has
        // returned.
        context = this;

        sessionManager = DatabaseHelper.getInstance(this);
        intent = getIntent();

        Intent appLinkIntent = getIntent();
        this.pickupFirst = intent.getStringExtra("pickup_first");
        this.originalOrderId = intent.getStringExtra("original_order_id");
        System.out.println(originalOrderId);
        Uri appLinkData = appLinkIntent.getData();
        // A store link (domo://store/<id>) carries the store id in its path and no extras.
        if (appLinkData != null && intent.getStringExtra("merchant_id") == null) intent.putExtra("merchant_id", appLinkData.getEncodedPath().replace("/", "")).putExtra("call_available", "0").putExtra("dine_in_available", "0");
        whatsappLayout = findViewById(R.id.clickWhatsapp);
        nextDayLabel = findViewById(R.id.nextday_lbl);
        final View loadingIndicator = findViewById(R.id.loading);
        ImageView backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingIndicator.setVisibility(View.VISIBLE);
        // Read after the link handling above, so a link-opened screen gets the id taken from the
        // path, for example path "/42" gives "42".
        merchantId = intent.getStringExtra("merchant_id");
        dineInAvailable = intent.getStringExtra("dine_in_available");
        // callAvailable and dineInAvailable are compared with equals below, so the launching
        // intent must supply them. The link branch sets both to "0" for that reason.
        callAvailable = intent.getStringExtra("call_available");
        domoXtra = intent.getStringExtra("domo_xtra");
        profileName = findViewById(R.id.tvProfileName);
        profilePic = findViewById(R.id.imProfilePic);
        preorderLabel = findViewById(R.id.preorder_lbl);

        // Defaults to "0", so the cart receives "0" if no fee response has succeeded by the time
        // an order is submitted.
        serviceFee = "0";

        flag = intent.getStringExtra("flag");
        totalCartItems = findViewById(R.id.total_cart_items);
        cuisineType = findViewById(R.id.cuisine_type);
        openingHours = findViewById(R.id.openinghours);
        address = findViewById(R.id.address);
        dineInLayout = findViewById(R.id.clickDinein);
        callLayout = findViewById(R.id.clickCall);

        System.out.println(pickupFirst + "PICK FIRST");

        // loadServiceFee runs again at the end of onCreate. Both requests run independently, and
        // whichever successful response arrives last sets serviceFee.
        loadServiceFee();

        // Only the exact string "1" shows the call button. "0" or any other value hides it.
        if (callAvailable.equals("1")) {
            callLayout.setVisibility(View.VISIBLE);
        } else {
            callLayout.setVisibility(View.GONE);
        }

        if (dineInAvailable.equals("1")) {
            dineInLayout.setVisibility(View.VISIBLE);
        } else {
            dineInLayout.setVisibility(View.GONE);
        }

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // phoneNumber is only set once the profile response arrives. Tapping call before
                // then does nothing.
                if (phoneNumber == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
                startActivity(intent);
            }
        });

        dineInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dine-in screen receives only the merchant id.
                Intent intent = new Intent(ViewStoreNoAttributeV2Activity.this, UserDineInActivity.class);
                intent.putExtra("merchant_id", merchantId);
                startActivity(intent);
            }
        });


        // Build the client configuration
        Gson config = new GsonBuilder()
                .setLenient()
                .create();

        // Construct the API interface
        Call<MerchantDetailsResponse> call = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(config))
                .baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .getMerchantProfile(new MerchantUserRequest(getString(R.string.api_key), sessionManager.getUser().getUserId(), merchantId));

        System.out.println("THIS 90 " +getString(R.string.firebase_token));
        System.out.println("THIS 90 " +getString(R.string.pushy_token));
        System.out.println("THIS HERE 90");

        // Fetch merchant store profile
        call.enqueue(new Callback<MerchantDetailsResponse>() {

            @Override
            public void onResponse(Call<MerchantDetailsResponse> call, Response<MerchantDetailsResponse> response) {
                // Check response code
                int code = response.code();
                // Only codes 200 and 220 are handled. Any other code leaves the loading indicator
                // visible and the header fields unset.
                if (code == 200) {
                    // Hide progress bar
                    loadingIndicator.setVisibility(View.GONE);

                    // Get merchant details
                    MerchantDetailsResponse merchantDetails = response.body();
                    // Stored here for the charge dialog and direct submission in confirmCharge,
                    // which do not take it from their own later response.
                    preorder = merchantDetails.getPreorder();
                    phoneNumber = merchantDetails.getPhoneNum();
                    // Display store details
                    profileName.setText(merchantDetails.getStoreName());
                    cuisineType.setText(merchantDetails.getDescription());
                    // An open flag of "1" shows the open text in green, and anything else shows
                    // the closed text in red. Both versions append the same day and "open - close"
                    // time suffix.
                    if (merchantDetails.getStoreOpen().equals("1")) {
                        openingHours.setText(getApplicationContext().getString(R.string.store_open) + ", " + merchantDetails.getDay() + " " + merchantDetails.getOpenTime() + " - " + merchantDetails.getCloseTime());
                        openingHours.setTextColor(context.getResources().getColor(R.color.itsGreen));
                    } else {
                        openingHours.setText(getApplicationContext().getString(R.string.store_close) + ", " + merchantDetails.getDay() + " " + merchantDetails.getOpenTime() + " - " + merchantDetails.getCloseTime());
                        openingHours.setTextColor(context.getResources().getColor(R.color.red));
                    }

                    // The preparation time string becomes minimumOrder, for example "45" gives 45,
                    // which makes go-cart show the time dialog, while "20" skips it. vendorTime
                    // keeps the raw text for the dialog message.
                    minimumOrder = Integer.parseInt(merchantDetails.getPrepTime());
                    vendorTime = merchantDetails.getPrepTime();
                    // A next-day value of "1" always shows the next-day label. The preorder label
                    // appears only when preorder is "1" and next day is not. For example, preorder
                    // "1" and next day "0" shows only the preorder label, and preorder "0" and
                    // next day "1" shows only the next-day label.
                    if (merchantDetails.getPreorder().equals("1")) {
                        if (merchantDetails.getNextDay().equals("1")) {
                            nextDayLabel.setVisibility(View.VISIBLE);
                        } else {
                            preorderLabel.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (merchantDetails.getNextDay().equals("1")) {
                            nextDayLabel.setVisibility(View.VISIBLE);
                        }
                        preorderLabel.setVisibility(View.GONE);
                    }
                    // The dialog is built only here, so vendorTimeDialog exists only after a
                    // successful profile. Go-cart shows it only when minimumOrder is at least 30,
                    // which also needs this response. The message is vendor_time text, then the
                    // prep time, then vendor_time_end text.
                    vendorTimeDialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                            .setTopColorRes(R.color.domoblue)
                            .setButtonsColorRes(R.color.domoblue)
                            .setIcon(R.drawable.ic_dialog_error)
                            .setMessage(getString(R.string.vendor_time) + vendorTime + getString(R.string.vendor_time_end))
                            .setPositiveButton(R.string.proceed_button, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Proceed continues to confirmCharge. This handler does not
                                    // dismiss the time dialog itself.
                                    confirmCharge();
                                }
                            })
                            .setNegativeButton(R.string.delete_cancel_button, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    vendorTimeDialog.dismiss();
                                }
                            })
                            .create();

                    // nextDay, merchantName and the pickup and delivery flags are not shown here.
                    // They are kept only to be forwarded to the cart in submitOrder.
                    nextDay = merchantDetails.getNextDay();

                    merchantName = merchantDetails.getStoreName();

                    selfPickupAvailable = merchantDetails.getSelfPickupAvailable();
                    deliveryAvailable = merchantDetails.getDeliveryAvailable();

                    address.setText(merchantDetails.getAddress());
                    // Get Transformation Builder
                    Transformation imageOptions = new RoundedTransformationBuilder()
                            .borderColor(R.color.colorLighterGray)
                            .borderWidth(0.0F)
                            .cornerRadius(100.0F)
                            .oval(false)
                            .build();
                    // Lazy load an image
                    String profileImg = merchantDetails.getProfilePic();

                    // Validate image url
                    if (URLUtil.isValidUrl(profileImg)) {
                        // Lazy load image
                        Picasso.get()
                                .load(profileImg)
                                .centerCrop()
                                .transform(imageOptions)
                                .resize(256, 256)
                                .placeholder(R.drawable.ic_placeholder)
                                .error(R.drawable.ic_placeholder)
                                .into(profilePic);
                    }

                } else if (code == 220) {
                    // Code 220 is treated as an ended session: the user is logged out and a toast
                    // is shown, and the loading indicator stays visible.
                    sessionManager.logout();
                    Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MerchantDetailsResponse> call, Throwable t) {
                System.out.println(t);
                loadingIndicator.setVisibility(View.GONE);
                // On a network failure the header stays empty, phoneNumber stays null and the time
                // dialog is never built.
                Toast.makeText(context, R.string.no_merchant_profile, Toast.LENGTH_SHORT).show();
            }
        });

        // Bind event listener to go-cart elements
        Button goCart = findViewById(R.id.go_cart);
        goCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ask for confirmation when the preparation time is 30 or more
                if(minimumOrder >= 30){
                    vendorTimeDialog.show();
                } else {
                    confirmCharge();
                }
            }
        });

        // Retrieve layouts
        LinearLayout imAccount = findViewById(R.id.imAccount);
        LinearLayout imVendor = findViewById(R.id.imVendor);
        LinearLayout imLife = findViewById(R.id.imLife);

        // Get the ViewPager and set its PagerAdapter so that it can display items
        ViewPager viewPager = findViewById(R.id.view_pager);
        // Page 0 holds merchant posts and page 1 holds store products, as created by the adapter
        // below.
        viewPager.setAdapter(new ViewStorePagerAdapter(getSupportFragmentManager()));

        // Give the TabLayout the ViewPager
        tabLayout = findViewById(R.id.tab_layout);
        // setupWithViewPager creates one tab per page from getPageTitle. setupTabs then replaces
        // each tab's view with the custom text view.
        tabLayout.setupWithViewPager(viewPager);
        setupTabs(0);


        // Rebuilds every tab's custom view whenever a tab loses selection. setupTabs does not use
        // the position it is given.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab selectedTab) {
                setupTabs(selectedTab.getPosition());
            }

            @Override
            public void onTabSelected(TabLayout.Tab selectedTab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab selectedTab) {
            }
        });

        // A "store" flag opens on the products tab at index 1. A null or other flag leaves the
        // posts tab selected.
        if (flag != null && flag.equals("store")) {
            // Switch to store tab
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            tab.select();
        }

        // Counts this store's products in the local database. onPostResume repeats the count when
        // the user returns from the cart.
        updateCartCount();
        loadServiceFee();
    }

    /**
     * Fetches the merchant profile again and uses that response's service fee to decide whether to
     * ask first. A fee above zero shows a confirm dialog with the fee to two decimals, for example
     * 1.5 shown as "1.50", before calling submitOrder. A fee of zero or less submits directly, and
     * a non-200 response only hides the loader.
     */
    public void confirmCharge() {
        final View loadingIndicator = findViewById(R.id.loading);
        loadingIndicator.setVisibility(View.VISIBLE);
        // Construct the API interface
        Call<MerchantDetailsResponse> call = new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .getMerchantProfile(new MerchantUserRequest(getString(R.string.api_key), sessionManager.getUser().getUserId(), merchantId));

        call.enqueue(new Callback<MerchantDetailsResponse>() {
            @Override
            public void onResponse(Call<MerchantDetailsResponse> call, Response<MerchantDetailsResponse> response) {
                // Hide progress bar
                loadingIndicator.setVisibility(View.GONE);
                // Check response code
                int code = response.code();
                if (code == 200) {
                    // Get merchant details
                    MerchantDetailsResponse merchantDetails = response.body();
                    // String.format uses the default locale, which setLanguage may have changed,
                    // so the decimal separator follows the chosen language.
                    if(merchantDetails.getServiceFee() > 0.0){
                        chargeDialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                                .setTopColorRes(R.color.domoblue)
                                .setButtonsColorRes(R.color.domoblue)
                                .setIcon(R.drawable.ic_dialog_error)
                                .setMessage(getString(R.string.charge_notice) + String.format("%.2f", merchantDetails.getServiceFee()) + getString(R.string.charge_notice_end))
                                .setPositiveButton(R.string.biometric_yes_button, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        chargeDialog.dismiss();
                                        // Passes the preorder field from the first profile
                                        // response, not a value from this response.
                                        submitOrder(preorder);
                                    }
                                })
                                .setNegativeButton(R.string.delete_cancel_button, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        chargeDialog.dismiss();
                                    }
                                })
                                .create();
                        chargeDialog.show();
                    } else {
                        submitOrder(preorder);
                    }
                }
            }

            @Override
            public void onFailure(Call<MerchantDetailsResponse> call, Throwable t) {
                System.out.print(t.toString());
                // Hide progress bar
                loadingIndicator.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks for the customer's fee at this merchant and stores it as text in serviceFee, the value
     * submitOrder forwards to the cart. The dialog in confirmCharge uses the profile's fee
     * instead. It relies on context being set, which onCreate does before the first call.
     */
    public void loadServiceFee() {
        Call<ServiceFeeResponse> call = new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .getServiceFee(new CustomerMerchantRequest(context.getString(R.string.api_key), sessionManager.getUser().getUserId(), merchantId));

        // Load data on successful response
        call.enqueue(new Callback<ServiceFeeResponse>() {
            @Override
            public void onResponse(Call<ServiceFeeResponse> call, Response<ServiceFeeResponse> response) {
                if (response.code() == 200) {
                    // Get service fee
                    ServiceFeeResponse serviceFeeResponse = response.body();
                    // Stores whatever the fee object's toString produces. A response code other
                    // than 200 leaves the previous value, initially "0".
                    serviceFee = serviceFeeResponse.getServiceFee().toString();
                }
            }

            @Override
            public void onFailure(Call<ServiceFeeResponse> call, Throwable t) {
                System.out.print(t.toString());
                // Display message
                Toast.makeText(getApplicationContext(), R.string.store_server_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Needs at least one product for this store in the local database, and otherwise only shows a
     * toast. It sends this store's product ids and attributes for pricing to base_url rather than
     * url_v2. On a 200 response it opens the cart without reading the body, and any other code
     * does nothing.
     */
    public void submitOrder(final String preorderValue) {
        if (sessionManager.countProductsByStore(merchantId) > 0) {
            // Construct API interface
            Call<OrderSummary> call = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(DomoApi.class)
                    .getOrderPriceV4(new ProductOrderRequest(context.getString(R.string.api_key), sessionManager.getUser().getUserId(), sessionManager.getProductIdsByStore(merchantId), sessionManager.getAttributesByStore(merchantId)));

            call.enqueue(new Callback<OrderSummary>() {
                @Override
                public void onResponse(Call<OrderSummary> call, Response<OrderSummary> response) {
                    System.out.println("SUBMIT ORDER CODE: " +response.code());
                    // Check response code
                    if (response.code() == 200) {
                        System.out.println("FISH "+preorderValue);
                        // Move to cart
                        Intent intent = new Intent(context, UserCartV2Activity.class);
                        // The qualified name reaches the activity's intent field, which the local
                        // intent shadows. minimum_order is copied from the launching intent, not
                        // from the minimumOrder field.
                        intent.putExtra("minimum_order", ViewStoreNoAttributeV2Activity.this.intent.getStringExtra("minimum_order"));
                        intent.putExtra("product_ids", sessionManager.getProductIdsByStore(merchantId));
                        intent.putExtra("attribute_ids", sessionManager.getAttributesByStore(merchantId));
                        intent.putExtra("customer_id", sessionManager.getUser().getUserId());
                        intent.putExtra("merchant_id", merchantId);
                        intent.putExtra("merchant",merchantName);
                        intent.putExtra("preorder", preorderValue);
                        intent.putExtra("pickup_first", pickupFirst);
                        intent.putExtra("domo_xtra", domoXtra);
                        intent.putExtra("next_day", nextDay);
                        intent.putExtra("original_order_id",originalOrderId);
                        intent.putExtra("self_pickup_available", selfPickupAvailable);
                        intent.putExtra("delivery_available", deliveryAvailable);
                        // Sends the latest value from loadServiceFee, or "0" if none has
                        // succeeded.
                        intent.putExtra("service_fee", serviceFee);
                        startActivity(intent);
                    }
                }

                @Override
                public void onFailure(Call<OrderSummary> call, Throwable t) {
                    System.out.print(t.toString());
                    // Display message
                    Toast.makeText(getApplicationContext(), R.string.store_server_error, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), R.string.no_product, Toast.LENGTH_SHORT).show();
        }
    }

    // Setup store tabs content
    private void setupTabs(int tabPosition) {
        // The label order must match the adapter's page positions: posts first, then store. A tab
        // count above two would index past this array.
        String[] tabContent = new String[]{getString(R.string.store_tab_post), getString(R.string.store_tab_store)};
        // Display tab text
        for (int counter = 0; counter < tabLayout.getTabCount(); counter++) {
            // Inflate custom layout
            LayoutInflater inflater = LayoutInflater.from(context);
            // The layout is inflated with no parent, and only its inner TextView becomes the tab
            // view. The two leading spaces pad the label.
            LinearLayout customTabLayout = (LinearLayout) inflater.inflate(R.layout.tab_title_custom, null);
            TextView myTab = customTabLayout.findViewById(R.id.tabContent);
            myTab.setText("  " + tabContent[counter]);
            tabLayout.getTabAt(counter).setCustomView(myTab);
        }
    }

    public void updateCartCount() {
        // The count is turned into text by string concatenation. Zero shows as "0".
        totalCartItems.setText(sessionManager.countProductsByStore(merchantId) + "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.topnav, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.navigation_logout:
                // Logs out and reports the item as handled. The screen itself stays open.
                sessionManager.logout();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        updateCartCount();
    }

    /**
     * Creates the two store pages by position. The page count comes from the same two titles used
     * for the tab labels.
     */
    private class ViewStorePagerAdapter extends FragmentPagerAdapter {

        public ViewStorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The array always has two entries, so the pager always has two pages.
            String[] tabTitles = new String[]{getString(R.string.store_tab_post), getString(R.string.store_tab_store)};
            return tabTitles.length;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: // Merchant posts page
                    return new MerchantPostsFragment();
                case 1: // Merchant store page
                    return new StoreProductsFragment();
                default:
                    // Only positions 0 and 1 exist. Any other position throws.
                    throw new IllegalStateException("There's no fragment for position " + position);
            }
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            String[] tabTitles = new String[]{getString(R.string.store_tab_post), getString(R.string.store_tab_store)};
            return tabTitles[position];
        }

    }
}
