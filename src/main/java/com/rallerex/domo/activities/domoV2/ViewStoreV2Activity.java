/*
 * Shows one merchant's store page and sends the user on to the cart. On creation it applies the
 * saved locale and reads merchant flags from the launching Intent. It then starts asynchronous
 * Retrofit calls for the merchant profile, an activity log entry, the service fee and the menu
 * categories. The profile response fills the header and stores the phone number, prep time,
 * preorder and pickup/delivery flags and remarks that later taps depend on. The categories
 * response builds a posts tab plus one tab per category and attaches TabPagerAdapter. The cart
 * button goes through an optional prep-time dialog, then confirmOrder and submitOrder, which price
 * the locally stored cart before opening the cart screen.
 */
package com.rallerex.domo.activities.domoV2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import com.rallerex.domo.groupOrder.groupOrder;
import com.rallerex.domo.models.objects.Category;
import com.rallerex.domo.models.requests.CustomerMerchantRequest;
import com.rallerex.domo.models.requests.ItemLogRequest;
import com.rallerex.domo.models.requests.MerchantTokenRequest;
import com.rallerex.domo.models.requests.MerchantUserRequest;
import com.rallerex.domo.models.requests.ProductOrderRequest;
import com.rallerex.domo.models.responses.MerchantDetailsResponse;
import com.rallerex.domo.models.responses.MinOrderResponse;
import com.rallerex.domo.models.responses.OrderSummary;
import com.rallerex.domo.models.responses.ServiceFeeResponse;

import api.DomoApi;
import com.squareup.picasso.Transformation;
import app.db.DatabaseHelper;
import app.fragments.MerchantPostsFragment;
import app.fragments.MerchantProductsFragment;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Most String fields below hold "1"/other flags or values copied from Intent extras or the profile
 * response; they stay null until that source arrives, so code that reads them must tolerate null.
 */
public class ViewStoreV2Activity extends AppCompatActivity {
    private Intent intent;
    private View loadingView;
    /**
     * Read from the "original_order_id" extra and forwarded unchanged to the cart screen.
     */
    private String originalOrderId;
    private TabLayout tabLayout;
    /**
     * tabTitles and tabCategoryIds are parallel lists indexed by pager position: index 0 is the
     * posts tab (id "0") and index i holds category i-1.
     */
    private ArrayList<String> tabTitles;
    private ViewPager viewPager;
    private TextView nameText, cuisineText, cartItemsText, openingHoursText, addressText, preorderLabel, nextDayLabel;
    private ImageView profileImage, addGroupButton;
    private Button goCartButton;
    private DatabaseHelper session;
    private Context context;
    /**
     * preorder starts as the Intent extra but is overwritten by the profile response, so the cart
     * screen gets the server value once the profile has loaded.
     */
    private String pickupFirst, preorder, domoXtra;
    private String dineInAvailable, callAvailable;
    private String selfPickupAvailable;
    private String deliveryAvailable;
    private String nextDay;
    private String merchantName;
    private ArrayList<String> tabCategoryIds;
    private String merchantId;
    private String remarks = "";
    private String phoneNumber;
    private LinearLayout dineInLayout, callLayout;
    /**
     * tabCount is the number of categories, not counting the posts tab; currentTab is updated by
     * both the tab and page listeners.
     */
    int tabCount = 0, currentTab = 0;
    private Dialog vendorTimeDialog, chargeDialog;
    /**
     * Prep time parsed from the profile; it stays 0 until the profile arrives, so an early cart
     * tap skips the prep-time dialog.
     */
    private int vendorTime;
    private String flag;
    /**
     * String form of the fee from fetchServiceFee, defaulted to "0" in onCreate; it is sent to the
     * cart screen as-is.
     */
    private String serviceFee;
    /**
     * Reads "My Lang" from the private "Settings" preferences; the "" default means no language
     * was saved, and then the device locale is left alone.
     */
    private void loadSavedLanguage() {
        SharedPreferences pref = getSharedPreferences("Settings", MODE_PRIVATE);
        String language = pref.getString("My Lang", "");

        if (!language.isEmpty()) {
            applyLanguage(language);
        }
    }
    /**
     * Sets the JVM default locale and pushes it into the base context's resources, so strings and
     * String.format calls use it afterwards.
     */
    private void applyLanguage(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;
        // Only the base context's resources are updated, which is why onCreate must call this
        // before setContentView inflates the layout.
        getBaseContext().getResources().updateConfiguration(
                config,
                getBaseContext().getResources().getDisplayMetrics()
        );

        //  save preference
        SharedPreferences pref = getSharedPreferences("Settings", MODE_PRIVATE);
        // Writing the same value back keeps the preference in place for the next loadSavedLanguage
        // call.
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("My Lang", lang);
        editor.apply();

    }
    /**
     * Prices the cart for this merchant on the server, then opens UserCartV2Activity. Only HTTP
     * 200 matters; the OrderSummary body is not read. Any other code leaves the screen as it is
     * and shows no message.
     */
    private void submitOrder() {
        // An empty local cart for this merchant stops here with the no_product toast and makes no
        // network call.
        if (session.countProductsByStore(merchantId) > 0) {

            Retrofit retrofit =  new Retrofit.Builder()
                    .baseUrl(getString(R.string.url_v2))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            DomoApi v2 = retrofit.create(DomoApi.class);
            // The request carries the user id plus the product and attribute ids stored locally
            // for this merchant, the same lists later passed as extras.
            Call<OrderSummary> orderPriceCall = v2.getOrderPriceV4(new ProductOrderRequest(context.getString(R.string.api_key), session.getUser().getUserId(), session.getProductIdsByStore(merchantId), session.getAttributesByStore(merchantId)));

            orderPriceCall.enqueue(new Callback<OrderSummary>() {
                @Override
                public void onResponse(Call<OrderSummary> apiCall, Response<OrderSummary> response) {
                    System.out.println("SUBMIT ORDER CODE: " + response.code());
                    if (response.code() == 200) {
                        System.out.println(preorder);
                        Intent intent = new Intent(context, UserCartV2Activity.class);
                        // ViewStoreV2Activity.this.intent is needed because the local Intent
                        // shadows the field; minimum_order is passed through from the launching
                        // Intent.
                        intent.putExtra("minimum_order", ViewStoreV2Activity.this.intent.getStringExtra("minimum_order"));
                        intent.putExtra("product_ids", session.getProductIdsByStore(merchantId));
                        intent.putExtra("attribute_ids", session.getAttributesByStore(merchantId));

                        intent.putExtra("customer_id", session.getUser().getUserId());
                        intent.putExtra("merchant_id", merchantId);
                        intent.putExtra("merchant", merchantName);
                        intent.putExtra("preorder", preorder);
                        intent.putExtra("pickup_first", pickupFirst);
                        // nextDay, selfPickupAvailable and deliveryAvailable are only set by the
                        // profile response, so they are null if it has not succeeded.
                        intent.putExtra("next_day", nextDay);
                        intent.putExtra("original_order_id", originalOrderId);
                        intent.putExtra("self_pickup_available", selfPickupAvailable);
                        intent.putExtra("delivery_available", deliveryAvailable);
                        // Holds whatever fetchServiceFee stored, or "0" if that call has not
                        // returned a 200.
                        intent.putExtra("service_fee", serviceFee);
                        intent.putExtra("flag", flag);
                        startActivity(intent);

                    }
                }

                @Override
                public void onFailure(Call<OrderSummary> apiCall, Throwable t) {
                    // Network or parse failures only log and show a generic server-error toast.
                    System.out.print(t.toString());
                    Toast.makeText(getApplicationContext(), R.string.store_server_error, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), R.string.no_product, Toast.LENGTH_SHORT).show();
        }
    }

    public void checkServiceFee(){
        if(serviceFee.equals("0")){

        }
    }

    /**
     * Re-fetches the merchant profile so the fee is read fresh at checkout. A positive
     * getServiceFee() shows a yes/no dialog whose yes leads to submitOrder; zero or less goes
     * straight to submitOrder. The loading overlay covers the wait.
     */
    public void confirmOrder() {
        // This local variable shadows the field; both come from R.id.loading and so refer to the
        // same view.
        View loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(View.VISIBLE);
        Retrofit retrofit =  new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        DomoApi v2 = retrofit.create(DomoApi.class);
        Call<MerchantDetailsResponse> merchantProfile = v2.getMerchantProfile(new MerchantUserRequest(getString(R.string.api_key), session.getUser().getUserId(), merchantId));
        merchantProfile.enqueue(new Callback<MerchantDetailsResponse>() {
            @Override
            public void onResponse(Call<MerchantDetailsResponse> invoke, Response<MerchantDetailsResponse> response) {
                loadingView.setVisibility(View.GONE);
                if (response.code() == 200) {
                    MerchantDetailsResponse mr_1 = response.body();
                    // Example: a fee of 1.5 is formatted by "%.2f" as "1.50" between the
                    // charge_notice strings; the format uses the default locale set by
                    // applyLanguage, so the decimal separator follows that language.
                    if(mr_1.getServiceFee() > 0){
                        // This replaces any dialog that the profile callback in onCreate stored in
                        // chargeDialog, so the listeners below dismiss this new instance.
                        chargeDialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                                .setButtonsColorRes(R.color.domoblue)
                                .setTopColorRes(R.color.domoblue)
                                .setIcon(R.drawable.ic_dialog_error)
                                .setMessage(getString(R.string.charge_notice) +
                                        String.format("%.2f", (mr_1.getServiceFee())) +
                                        getString(R.string.charge_notice_end))
                                .setPositiveButton(R.string.biometric_yes_button, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        chargeDialog.dismiss();
                                        submitOrder();
                                    }
                                })
                                .setNegativeButton(R.string.biometric_no_button, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        chargeDialog.dismiss();
                                    }
                                })
                                .create();
                        chargeDialog.show();
                    } else{
                        submitOrder();
                    }
                }
            }

            @Override
            public void onFailure(Call<MerchantDetailsResponse> invoke, Throwable t) {
                System.out.print(t.toString());
                // On failure the overlay is hidden with no message, and the user can tap the cart
                // button again.
                loadingView.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Fetches the fee for this user and merchant and stores its toString() form in serviceFee.
     * Only a 200 changes the value; other codes keep the previous one, and failures show a toast.
     */
    public void fetchServiceFee() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DomoApi v2 = retrofit.create(DomoApi.class);
        Call<ServiceFeeResponse> serviceFeeResponseApiCall = v2.getServiceFee(new CustomerMerchantRequest(context.getString(R.string.api_key), session.getUser().getUserId(), merchantId));

        serviceFeeResponseApiCall.enqueue(new Callback<ServiceFeeResponse>() {
            @Override
            public void onResponse(Call<ServiceFeeResponse> invoke, Response<ServiceFeeResponse> response) {
                if (response.code() == 200) {
                    ServiceFeeResponse serviceFeeResponse = response.body();
                    serviceFee = serviceFeeResponse.getServiceFee().toString();

                }
            }

            @Override
            public void onFailure(Call<ServiceFeeResponse> invoke, Throwable t) {
                System.out.print(t.toString());
                Toast.makeText(getApplicationContext(), R.string.store_server_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * hideLoading and showLoading toggle the overlay that onCreate assigns, so they must not run
     * before onCreate.
     */
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the number of locally stored cart rows for this merchant; the + "" makes it a String
     * so setText does not read the int as a resource id.
     */
    public void updateCartCount() {
        cartItemsText.setText(session.countProductsByStore(merchantId) + "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView so the layout inflates with the saved language.
        loadSavedLanguage(); // Load saved language

        setContentView(R.layout.activity_view_store_v2);
        System.out.println("THIS IS HERE 90");
        context = this;
        tabTitles = new ArrayList();
        tabCategoryIds = new ArrayList();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        addGroupButton = findViewById(R.id.imAddGroup);
        loadingView = findViewById(R.id.loading);
        // The overlay stays up until the categories response or its failure hides it; the profile
        // response does not touch it.
        loadingView.setVisibility(View.VISIBLE);
        intent = getIntent();
        session = DatabaseHelper.getInstance(context);
        this.nameText = (TextView) findViewById(R.id.tvProfileName);
        this.profileImage = (ImageView) findViewById(R.id.imProfilePic);
        this.cuisineText = (TextView) findViewById(R.id.cuisine_type);
        this.cartItemsText = (TextView) findViewById(R.id.total_cart_items);
        this.openingHoursText = (TextView) findViewById(R.id.openinghours);
        this.addressText = (TextView) findViewById(R.id.address);
        this.goCartButton = (Button) findViewById(R.id.go_cart);
        this.preorderLabel = (TextView) findViewById(R.id.preorder_lbl);
        this.dineInLayout = findViewById(R.id.clickDinein);
        this.callLayout = findViewById(R.id.clickCall);
        this.nextDayLabel = (TextView) findViewById(R.id.nextday_lbl);
        session = DatabaseHelper.getInstance(context);
        preorder = intent.getStringExtra("preorder");
        pickupFirst = intent.getStringExtra("pickup_first");
        domoXtra = intent.getStringExtra("domo_xtra");
        originalOrderId = intent.getStringExtra("original_order_id");
        dineInAvailable = intent.getStringExtra("dine_in_available");
        callAvailable = intent.getStringExtra("call_available");
        merchantId = intent.getStringExtra("merchant_id");
        flag = intent.getStringExtra("flag");
        System.out.println("=== merchant id viewstorev2 " + merchantId);
        // Default so the cart screen gets "0" if checkout happens before fetchServiceFee succeeds.
        serviceFee = "0";
        System.out.println(originalOrderId);
        ((ImageView) findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the exact string "1" shows the call and dine-in entries; null or any other value
        // hides them.
        if(callAvailable != null && callAvailable.equals("1")){
            callLayout.setVisibility(View.VISIBLE);
        }else{
            callLayout.setVisibility(View.GONE);
        }

        if(dineInAvailable!= null && dineInAvailable.equals("1")){
            dineInLayout.setVisibility(View.VISIBLE);
        }else{
            dineInLayout.setVisibility(View.GONE);
        }

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // phoneNumber is null until the profile response sets it, so tapping before then
                // does nothing.
                if (phoneNumber == null) {
                    return;
                }
                // ACTION_DIAL opens the dialer with the number filled in without placing the call,
                // so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));

                // Start the dialer app
                startActivity(intent);
            }
        });
        fetchServiceFee();
        dineInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewStoreV2Activity.this, UserDineInActivity.class);
                intent.putExtra("merchant_id", merchantId);
                startActivity(intent);
            }
        });


        // One Retrofit instance serves the profile, log and category calls below; their responses
        // can arrive in any order.
        Retrofit retrofit =  new Retrofit.Builder()
                    .baseUrl(getString(R.string.url_v2))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        Call<MerchantDetailsResponse> merchantProfile = retrofit.create(DomoApi.class).getMerchantProfile(new MerchantUserRequest(getString(R.string.api_key), session.getUser().getUserId(), merchantId));
        System.out.println("THIS HERE 90");
        merchantProfile.enqueue(new Callback<MerchantDetailsResponse>() {
            @Override
            public void onResponse(Call<MerchantDetailsResponse> invoke, Response<MerchantDetailsResponse> response) {
                System.out.println("Merchant Response: " + response.code());
                if (response.code() == 200) {
                    MerchantDetailsResponse mr = response.body();
                    nameText.setText(mr.getStoreName());
                    // The group-order button only responds after a successful profile load;
                    // finish() closes this screen and overridePendingTransition(0, 0) removes the
                    // switch animation.
                    addGroupButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                            Intent intent = new Intent(context, groupOrder.class);
                            intent.putExtra("merchant_id", merchantId);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        }
                    });
                    // An empty description hides the cuisine line instead of showing a blank row.
                    if (mr.getDescription().isEmpty()) {
                        cuisineText.setVisibility(View.GONE);
                    } else {
                        cuisineText.setText(mr.getDescription());
                    }
                    phoneNumber = mr.getPhoneNum();
                    // The prep time must be a whole-number string such as "45"; the cart button
                    // compares it against 30.
                    vendorTime = Integer.parseInt(mr.getPrepTime());
                    // Example: day "Mon", open "09:00", close "18:00" gives "Mon 09:00 - 18:00",
                    // prefixed with the open or closed text.
                    String opening_hours = mr.getDay() + " " + mr.getOpenTime() + " - " + mr.getCloseTime();
                    // "1" shows the store as open in green; any other value shows it as closed in
                    // red.
                    if (mr.getStoreOpen().equals("1")) {
                        openingHoursText.setText(getBaseContext().getResources().getString(R.string.store_open) + ", " + opening_hours);
                        openingHoursText.setTextColor(context.getResources().getColor(R.color.itsGreen));
                    } else {
                        openingHoursText.setText(getBaseContext().getResources().getString(R.string.store_close) + ", " + opening_hours);
                        openingHoursText.setTextColor(context.getResources().getColor(R.color.red));
                    }
                    preorder = mr.getPreorder();
                    // Label rules traced: preorder "1" with next day "1" shows only the next-day
                    // label; preorder "1" with next day not "1" shows the preorder label; preorder
                    // not "1" with next day "1" shows the next-day label and hides the preorder
                    // label.
                    if (mr.getPreorder().equals("1")) {
                        if(mr.getNextDay().equals("1")){
                            nextDayLabel.setVisibility(View.VISIBLE);
                        }else{

                            preorderLabel.setVisibility(View.VISIBLE);
                        }

                    } else {
                        if(mr.getNextDay().equals("1")){
                            nextDayLabel.setVisibility(View.VISIBLE);
                        }
                        preorderLabel.setVisibility(View.GONE);
                    }
                    merchantName = mr.getStoreName();
                    selfPickupAvailable = mr.getSelfPickupAvailable();
                    deliveryAvailable = mr.getDeliveryAvailable();
                    addressText.setText(mr.getAddress());
                    nextDay = mr.getNextDay();
                    // Built only after a profile success, with the prep time put into the message;
                    // the cart button shows it when vendorTime is 30 or more, and yes continues to
                    // confirmOrder.
                    vendorTimeDialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                            .setButtonsColorRes(R.color.domoblue)
                            .setTopColorRes(R.color.domoblue)
                            .setIcon(R.drawable.ic_dialog_error)
                            .setMessage(getString(R.string.vendor_time) +
                                    vendorTime +
                                    getString(R.string.vendor_time_end))
                            .setPositiveButton(R.string.biometric_yes_button, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    confirmOrder();
                                }
                            })
                            .setNegativeButton(R.string.biometric_no_button, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    vendorTimeDialog.dismiss();
                                }
                            })
                            .create();
                    // This fee dialog uses serviceFee as it stands now; confirmOrder assigns its
                    // own dialog to this field before showing one.
                    chargeDialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                            .setButtonsColorRes(R.color.domoblue)
                            .setTopColorRes(R.color.domoblue)
                            .setIcon(R.drawable.ic_dialog_error)
                            .setMessage(getString(R.string.charge_notice) +
                            serviceFee +
                                    getString(R.string.charge_notice_end))
                            .setPositiveButton(R.string.biometric_no_button, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    confirmOrder();
                                    chargeDialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.biometric_no_button, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    chargeDialog.dismiss();
                                }
                            })
                            .create();
                    // Picasso applies this rounding after centerCrop and the resize to 256x256
                    // pixels.
                    Transformation options = new RoundedTransformationBuilder()
                            .borderColor(R.color.colorLighterGray)
                            .borderWidthDp(0f)
                            .cornerRadiusDp(100.0f)
                            .oval(false)
                            .build();
                    // An invalid or missing URL skips loading and leaves the layout's default
                    // image.
                    if (URLUtil.isValidUrl(mr.getProfilePic())) {
                        Picasso.get()
                                .load(mr.getProfilePic())
                                .centerCrop()
                                .transform(options)
                                .resize(256, 256)
                                .placeholder(R.drawable.ic_placeholder)
                                .error(R.drawable.ic_placeholder)
                                .into(profileImage);
                    }
                    // TabPagerAdapter passes this to each product fragment it creates; fragments
                    // created before this line runs get "".
                    remarks = mr.getRemarkColumn();
                } else if (response.code() == 220) {
                    session.logout();
                    Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MerchantDetailsResponse> invoke, Throwable t) {
                System.out.println(t);
                Toast.makeText(context, R.string.no_merchant_profile, Toast.LENGTH_SHORT).show();
            }
        });
        // Records a log entry with "1" and this merchant; the response is ignored, and only a
        // failure shows the no_address toast.
        Call<MinOrderResponse> minimumOrderApiCall = retrofit.create(DomoApi.class).logActivity(new ItemLogRequest(getString(R.string.api_key), session.getUser().getUserId(), "1", merchantId));

        minimumOrderApiCall.enqueue(new Callback<MinOrderResponse>() {
            @Override
            public void onResponse(Call<MinOrderResponse> invoke, Response<MinOrderResponse> response) {


            }

            @Override
            public void onFailure(Call<MinOrderResponse> invoke, Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.no_address, Toast.LENGTH_SHORT).show();
            }
        });
        retrofit.create(DomoApi.class).getMenuCategories(new MerchantTokenRequest(getString(R.string.api_key), merchantId)).enqueue(new Callback<Category[]>() {
            @Override
            public void onResponse(Call<Category[]> invoke, Response<Category[]> response) {
                // The overlay is hidden on every response code, before the code is checked.
                loadingView.setVisibility(View.GONE);
                if (response.code() == 200) {
                    Category[] categories = response.body();
                    // 0 is TabLayout.MODE_SCROLLABLE, so any number of category tabs fits by
                    // scrolling.
                    tabLayout.setTabMode(0);
                    tabLayout.setTabTextColors(context.getResources().getColor(R.color.colorMainDarkGrey), context.getResources().getColor(R.color.domoblue));
                        // Only unselection records a position here; the page listener set below
                        // later overwrites currentTab with the selected position.
                        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {

                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                                currentTab = tab.getPosition();
                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }
                        });
                    tabCount = categories.length;

                    // The posts tab goes first with category id "0" so that list indexes match
                    // pager positions.
                    TabLayout.Tab mPostTab = tabLayout.newTab();
                    mPostTab.setText(R.string.store_tab_post);
                    tabTitles.add(getString(R.string.store_tab_post));
                    tabCategoryIds.add("0");
                    tabLayout.addTab(mPostTab);

                    // Starts at 1 because index 0 is the posts tab; after the loop it equals
                    // categories.length + 1.
                    int position = 1;

                    for (Category category: categories) {
                        tabTitles.add(category.getCategory());
                        tabCategoryIds.add(category.getId());

                        mPostTab = tabLayout.newTab();
                        mPostTab.setText(category.getCategory().toString());

                        tabLayout.addTab(mPostTab);
                        // getTabAt(position) is the tab just added, since one tab is added per
                        // loop pass starting at index 1.
                        tabLayout.getTabAt(position).setText(category.getCategory());
                        position++;
                    }

                    // Example: 3 categories give a page count of 4 (posts plus 3). Page titles
                    // come from tabTitles, which lines up one-to-one with the tabs added above.
                    viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), categories.length, position));


                } else if (response.code() == 220) {
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<Category[]> invoke, Throwable t) {
                // The message may be null, so String.valueOf keeps the log call from failing.
                Toast.makeText(context, R.string.product_loading_error, Toast.LENGTH_SHORT).show();
                loadingView.setVisibility(View.GONE);
                Log.d("Life fragment", String.valueOf(t.getMessage()));
            }
        });
        // Keeps currentTab in step with swipes as well as with taps on tabs.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                currentTab = tabLayout.getSelectedTabPosition();
            }
        });
        // Queued on the main thread so setupWithViewPager runs after onCreate finishes, linking
        // tab taps and pager swipes both ways.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
        // Example: a prep time of "45" shows the prep-time dialog first, while "20", or a profile
        // not yet loaded (vendorTime 0), goes straight to confirmOrder.
        goCartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(vendorTime >= 30){
                    vendorTimeDialog.show();
                }else{
                    confirmOrder();
                }
            }
        });
        fetchServiceFee();
    }

    /**
     * Inner class that reads tabTitles, tabCategoryIds and remarks from the activity when each
     * page is built, so those lists must be filled before the adapter is set.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        int count, categoryCount;

        public TabPagerAdapter(FragmentManager fragmentManager, int categoryCount, int position) {
            super(fragmentManager);
            // One page per category plus the posts page at position 0.
            this.count = categoryCount + 1;
            this.categoryCount = position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gets the posts fragment with no arguments; every other position gets a
            // products fragment for the category id at the same index.
            if (position == 0) {
                return new MerchantPostsFragment();
            }
            Fragment fragment = new MerchantProductsFragment();
            Bundle args = new Bundle();
            args.putString("catId", tabCategoryIds.get(position));
            args.putString("remarksColumn", remarks);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Runs whenever the screen returns to the foreground, so cart changes made on other screens
     * show in the count.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        updateCartCount();
    }



}
