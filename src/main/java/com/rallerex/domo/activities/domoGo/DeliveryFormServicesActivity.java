/*
 * Shows one merchant's storefront: a header with the merchant's details, a tabbed pager with a
 * posts page followed by one page per menu category, and a cart button that leads to checkout.
 * onCreate reads flags from the launching intent, then starts three independent asynchronous
 * requests on one Retrofit instance. The merchant profile request fills the header, stores the
 * phone, prep time, preorder and pickup values, and builds the prep-time warning dialog. The
 * activity log request only reports failures, and the category list request builds the tabs and
 * the pager adapter. The cart button and the dialog's positive button both price the locally
 * stored cart for this merchant and, on a 200 reply, open the cart screen with the merchant values
 * copied into extras.
 */
package com.rallerex.domo.activities.domoGo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.rallerex.domo.activities.domoV2.UserCartV2Activity;
import com.rallerex.domo.activities.domoV2.UserDineInActivity;
import com.rallerex.domo.models.objects.Category;
import com.rallerex.domo.models.requests.ItemLogRequest;
import com.rallerex.domo.models.requests.MerchantTokenRequest;
import com.rallerex.domo.models.requests.MerchantUserRequest;
import com.rallerex.domo.models.requests.ProductOrderRequest;
import com.rallerex.domo.models.responses.MerchantDetailsResponse;
import com.rallerex.domo.models.responses.MinOrderResponse;
import com.rallerex.domo.models.responses.OrderSummary;

import api.DomoApi;
import app.db.DatabaseHelper;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import app.fragments.MerchantCategoryProductsFragment;
import app.fragments.MerchantPostsFragment;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Transformation;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.ArrayList;

/**
 * State is shared between onCreate, the network callbacks and the click listeners, so values set
 * in the profile callback are only meaningful to a click once that reply has arrived.
 */
public class DeliveryFormServicesActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private DatabaseHelper session;
    private Button  cartButton;
    private ImageView profileImage;
    /**
     * Both fields get the same getIntent() result; extras are read through extraIntent.
     */
    private Intent extraIntent, launchIntent;
    private LinearLayout whatsappButton, dineInButton, callButton;
    private TextView cartCountView;
    /**
     * Parsed from the profile's prep time. It stays 0 until the profile reply arrives, so a cart
     * tap before then skips the warning dialog and goes straight to pricing.
     */
    private int prepTimeMinutes;
    private Context context;
    /**
     * Created in the profile success callback, a few lines after prepTimeMinutes is set there. The
     * cart button shows it only when prepTimeMinutes is 30 or more.
     */
    private Dialog warningDialog;
    private String merchantId;

    private TextView nameView, cuisineView, openingHoursView, addressView, preorderLabel, nextDayLabel;

    /**
     * preorderFlag starts as the intent extra and is replaced by the profile's preorder value when
     * the profile arrives. merchantName and nextDay come from the profile, and pickupFirst comes
     * from the intent.
     */
    private String merchantName, preorderFlag, pickupFirst, nextDay;

    /**
     * Parallel lists indexed by pager position: index 0 is the "Posts" page with category id "0",
     * and index n is the n-th category from the menu reply. The adapter reads both by position, so
     * they must be appended together.
     */
    private ArrayList<String> pageTitles, categoryIds;

    /**
     * callAvailable and dineInAvailable come from the intent and decide button visibility.
     * phoneNumber and selfPickupAvailable come from the profile. domoXtra comes from the intent
     * and is forwarded only on the direct cart path.
     */
    private String phoneNumber, callAvailable, dineInAvailable, selfPickupAvailable, domoXtra;

    private View loadingView;

    private String originalOrderId;

    /**
     * Toggles the full-screen loading view; onCreate shows it, and only the category request's
     * callbacks hide it.
     */
    public void hideLoading(){loadingView.setVisibility(View.GONE);}


    public void showLoading(){loadingView.setVisibility(View.VISIBLE);}

    /**
     * Shows how many cart products are stored locally for this merchant. The "" concatenation
     * turns the int into text, because setText(int) would treat the number as a string resource
     * id.
     */
    public void updateCartCount(){
        cartCountView.setText(session.countProductsByStore(merchantId)+"");
    }

    /**
     * productCount is set to the number of categories in the menu callback. selectedTab is written
     * by the tab and page listeners.
     */
    int productCount= 0;
    int selectedTab =0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_form_services);

        pageTitles = new ArrayList<>();
        categoryIds = new ArrayList<>();

        // Views are bound and extras read before any request is enqueued, since the callbacks
        // write straight into these views.
        viewPager = findViewById(R.id.view_pager);
        whatsappButton = findViewById(R.id.clickWhatsapp);

        context = this;
        tabLayout = findViewById(R.id.tab_layout);
        loadingView = findViewById(R.id.loading);
        // Visible from the start; the profile request does not touch it, only the category request
        // hides it.
        loadingView.setVisibility(View.VISIBLE);
        launchIntent = getIntent();
        extraIntent = getIntent();
        session = DatabaseHelper.getInstance(context);
        nameView = findViewById(R.id.tvProfileName);
        profileImage = findViewById(R.id.imProfilePic);
        cuisineView = findViewById(R.id.cuisine_type);
        cartCountView = findViewById(R.id.total_cart_items);
        openingHoursView = findViewById(R.id.openinghours);
        addressView = findViewById(R.id.address);
        cartButton = findViewById(R.id.go_cart);
        preorderLabel = findViewById(R.id.preorder_lbl);
        dineInButton = findViewById(R.id.clickDinein);
        callButton = findViewById(R.id.clickCall);
        nextDayLabel = findViewById(R.id.nextday_lbl);

        session = DatabaseHelper.getInstance(context);


        // Missing extras come back as null here.
        preorderFlag = extraIntent.getStringExtra("preorder");
        pickupFirst = extraIntent.getStringExtra("pickup_first");
        domoXtra = extraIntent.getStringExtra("domo_xtra");
        originalOrderId = extraIntent.getStringExtra("original_order_id");
        System.out.println(originalOrderId);
        ImageView b = findViewById(R.id.backBtn);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dineInAvailable = extraIntent.getStringExtra("dine_in_available");
        callAvailable = extraIntent.getStringExtra("call_available");

        // equals is called on the extra itself, so the launching intent must supply call_available
        // and dine_in_available. Only the exact string "1" shows a button; any other value hides
        // it.
        if(callAvailable.equals("1")){
            callButton.setVisibility(View.VISIBLE);
        }else{
            callButton.setVisibility(View.GONE);
        }
        if(dineInAvailable.equals("1")){
            dineInButton.setVisibility(View.VISIBLE);
        }else{
            dineInButton.setVisibility(View.GONE);
        }

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.fromParts with the "tel" scheme builds a tel: URI from phoneNumber.
                // ACTION_DIAL opens the dialer with the number filled in without placing the call.
                // phoneNumber stays null until the profile reply arrives.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                        "tel", phoneNumber, null));
                startActivity(intent);
            }
        });

        merchantId = extraIntent.getStringExtra("merchant_id");

        // The merchant is fixed for this screen, the extra is ignored
        merchantId="23593";
        System.out.println(pickupFirst + "PICK FIRST");
        // The dine-in screen receives only the merchant id.
        dineInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DeliveryFormServicesActivity.this, UserDineInActivity.class);
                i.putExtra("merchant_id", merchantId);
                startActivity(i);
            }
        });

        // A single Retrofit with the url_v2 base URL and a Gson converter serves the profile, log
        // and menu requests. The cart button listener also reuses the domoApi created from it.
        Retrofit.Builder mRetrofit = new Retrofit.Builder();
        Retrofit retrofit = mRetrofit.baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create()).build();


        //Merchant Profile
        DomoApi domoApi = retrofit.create(DomoApi.class);
        Call<MerchantDetailsResponse> callData = domoApi.getMerchantProfile(new MerchantUserRequest(getString(R.string.api_key),
                session.getUser().getUserId(),
                merchantId));

        callData.enqueue(new Callback<MerchantDetailsResponse>() {
            @Override
            public void onResponse(Call<MerchantDetailsResponse> call, Response<MerchantDetailsResponse> response) {
                System.out.println("Merchant Response: "+response.code());
                // Only a 200 fills the header. A 220 logs the session out with a message, and any
                // other code leaves the header blank without a message.
                if(response.code()==200){
                    MerchantDetailsResponse d = response.body();
                    nameView.setText(d.getStoreName());

                    // An empty description hides the cuisine line instead of showing a blank row.
                    if(d.getDescription().isEmpty()){
                        cuisineView.setVisibility(View.GONE);
                    }else {
                        cuisineView.setText(d.getDescription());
                    }

                    phoneNumber = d.getPhoneNum();
                    // The prep time must be a plain integer string, otherwise parseInt throws
                    // NumberFormatException. For example, "45" gives 45, which later makes the
                    // cart button show the warning dialog.
                    prepTimeMinutes = Integer.parseInt(d.getPrepTime());


                    // Only "1" counts as open. Both branches build the same "<status>, <day>
                    // <open> - <close>" text and differ in the word and colour.
                    if(d.getStoreOpen().equals("1")){
                        //open
                        openingHoursView.setText("Open, "+ d.getDay()+" "+ d.getOpenTime()+" - "+ d.getCloseTime());
                        openingHoursView.setTextColor(context.getResources().getColor(R.color.itsGreen));
                    }else{
                        // close
                        openingHoursView.setText("Close, "+ d.getDay()+" "+ d.getOpenTime()+" - "+ d.getCloseTime());
                        openingHoursView.setTextColor(context.getResources().getColor(R.color.red));

                    }
                    // Label choice: with preorder "1", next day "1" shows the next-day label and
                    // anything else shows the preorder label. With any other preorder value, the
                    // preorder label is hidden and the next-day label still shows when next day is
                    // "1", so next day takes precedence.
                    preorderFlag = d.getPreorder();
                    if(d.getPreorder().equals("1")){
                        if(d.getNextDay().equals("1")){
                            nextDayLabel.setVisibility(View.VISIBLE);
                        }else{
                            preorderLabel.setVisibility(View.VISIBLE);
                        }
                    }else{
                        if(d.getNextDay().equals("1")){
                            nextDayLabel.setVisibility(View.VISIBLE);
                        }
                        preorderLabel.setVisibility(View.GONE);
                    }
                    merchantName = d.getStoreName();
                    selfPickupAvailable = d.getSelfPickupAvailable();
                    addressView.setText(d.getAddress());
                    nextDay = d.getNextDay();

                    // The message embeds the parsed prep time. For example, 45 reads "more than 45
                    // minutes". The dialog is rebuilt whenever a profile reply is handled.
                    warningDialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                            .setTopColorRes(R.color.domoblue)
                            .setButtonsColorRes(R.color.domoblue)
                            .setIcon(R.drawable.ic_dialog_error)
                            .setMessage("This vendor typically takes more than "+prepTimeMinutes+" minutes to prepare orders. Would you like to proceed?")
                            .setPositiveButton("Okay", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The positive button repeats the empty-cart check and the
                                    // pricing request with its own Retrofit instance. Compared
                                    // with the direct cart path, its extras leave out prep_id,
                                    // domo_xtra and service_fee.
                                    if (session.countProductsByStore(merchantId) > 0) {
                                        Retrofit.Builder mRetrofit = new Retrofit.Builder();
                                        Retrofit s = mRetrofit.baseUrl(getString(R.string.url_v2))
                                                .addConverterFactory(GsonConverterFactory.create()).build();
                                        DomoApi mDomoApi = s.create(DomoApi.class);
                                        Call<OrderSummary> submitOrderCall = mDomoApi.getOrderPriceV4(
                                                new ProductOrderRequest(
                                                        context.getString(R.string.api_key),
                                                        session.getUser().getUserId(),
                                                        session.getProductIdsByStore(merchantId),
                                                        session.getAttributesByStore(merchantId)));
                                        submitOrderCall.enqueue(new Callback<OrderSummary>() {
                                            @Override
                                            public void onResponse(Call<OrderSummary> call, Response<OrderSummary> response) {
                                                System.out.println("SUBMIT ORDER CODE: "+response.code());
                                                // Only a 200 pricing reply opens the cart. The
                                                // OrderSummary body is not read; product and
                                                // attribute ids are re-read from the local store for
                                                // the extras. Other codes do nothing visible.
                                                if (response.code() == 200){
                                                    System.out.println(preorderFlag);
                                                    Intent i = new Intent(context, UserCartV2Activity.class);
                                                    // minimum_order is forwarded from the launching
                                                    // intent, not from any reply handled here.
                                                    i.putExtra("minimum_order", extraIntent.getStringExtra("minimum_order"));
                                                    i.putExtra("product_ids", session.getProductIdsByStore(merchantId));
                                                    i.putExtra("attribute_ids", session.getAttributesByStore(merchantId));
                                                    i.putExtra("customer_id", session.getUser().getUserId());
                                                    i.putExtra("merchant_id", merchantId);
                                                    i.putExtra("merchant", merchantName);
                                                    i.putExtra("preorder", preorderFlag);
                                                    i.putExtra("pickup_first", pickupFirst);
                                                    i.putExtra("next_day", nextDay);
                                                    i.putExtra("original_order_id", originalOrderId);
                                                    i.putExtra("self_pickup_available", selfPickupAvailable);
                                                    startActivity(i);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<OrderSummary> call, Throwable t) {
                                                System.out.print(t.toString());
                                                Toast.makeText(getApplicationContext(), "Server error. Please retry.", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Please add a product first." , Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton("No", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    System.out.println(prepTimeMinutes);
                                    warningDialog.dismiss();
                                }
                            })
                            .create();
                    // The image is resized to 256x256 with a corner radius of 100, which gives
                    // heavily rounded corners while oval stays off. borderWidth 0 means no border
                    // is drawn.
                    Transformation imageOptions = new RoundedTransformationBuilder()
                            .borderColor(R.color.colorLighterGray)
                            .borderWidth(0f)
                            .cornerRadius(100)
                            .oval(false)
                            .build();
                    String url = d.getProfilePic();
                    // URLUtil.isValidUrl returns false for null, empty or malformed strings. In
                    // those cases nothing is loaded and the layout's own image stays.
                    boolean valid = URLUtil.isValidUrl(url);
                    if(valid){
                        // Picasso checks at load time that centerCrop has a target size, so it
                        // does not matter that resize comes later in the chain. The placeholder
                        // covers both loading and a failed download.
                        Picasso
                                .get()
                                .load(d.getProfilePic())
                                .centerCrop()
                                .transform(imageOptions)
                                .resize(256, 256)
                                .placeholder(R.drawable.ic_placeholder)
                                .error(R.drawable.ic_placeholder)
                                .into(profileImage);
                    }
                } else if(response.code()==220){
                    // Status 220 is handled as a session opened on another device: the local
                    // session is cleared and the user is told to log in again.
                    session.logout();
                    Toast.makeText(getApplicationContext(), "You have logged in on another device. Please login again." , Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MerchantDetailsResponse> call, Throwable t) {
                System.out.println(t);
                Toast.makeText(context, "Unable to get merchant", Toast.LENGTH_SHORT).show();
            }
        });

        DomoApi api = retrofit.create(DomoApi.class);
        // Sends an item log with type "1" for this merchant. The reply is ignored, and only a
        // transport failure shows a toast.
        Call<MinOrderResponse> orderTypeCall = api.logActivity(new ItemLogRequest(getString(R.string.api_key),
                session.getUser().getUserId(),
                "1", merchantId));
        orderTypeCall.enqueue(new Callback<MinOrderResponse>() {
            @Override
            public void onResponse(Call<MinOrderResponse> call, Response<MinOrderResponse> response) {
            }

            @Override
            public void onFailure(Call<MinOrderResponse> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), "You have not added any delivery address.", Toast.LENGTH_SHORT).show();
            }
        });

        //Fetch products by separate catId's and add fragments inside ViewPager
        Call<Category[]> call = retrofit.create(DomoApi.class).getMenuCategories(
                new MerchantTokenRequest(getString(R.string.api_key), merchantId));
        call.enqueue(new Callback<Category[]>() {
            @Override
            public void onResponse(Call<Category[]> call, Response<Category[]> response) {
                // Hidden before the status check, so any reply, including an error code, removes
                // the loading view.
                loadingView.setVisibility(View.GONE);
                if (response.code() == 200) {
                    Category[] list = response.body();
                    // Scrollable mode lets any number of category tabs fit.
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    tabLayout.setTabTextColors(context.getResources().getColor(R.color.colorMainDarkGrey), context.getResources().getColor(R.color.domoblue));
                    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                            // Stores the position of the tab being left, not the one being
                            // entered.
                            selectedTab = tab.getPosition();
                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                        }
                    });
                    // The "Posts" tab is added first with id "0", so category k of the reply lands
                    // at position k+1. For example, a reply of [Drinks, Mains] gives titles
                    // [Posts, Drinks, Mains], ids ["0", drinksId, mainsId] and a final tabCount of
                    // 3.
                    productCount = list.length;
                    TabLayout.Tab tab = tabLayout.newTab().setText("Posts");
                    pageTitles.add("Posts");
                    categoryIds.add("0");
                    tabLayout.addTab(tab);

                    int tabCount = 1;
                    for (Category item : list) {
                        pageTitles.add(item.getCategory());
                        categoryIds.add(item.getId());

                        //Add tab name

                        TabLayout.Tab newTab = tabLayout.newTab().setText(item.getCategory().toString());
                        tabLayout.addTab(newTab);
                        // tabCount here is the index of the tab just added, so this sets that same
                        // tab's text again.
                        tabLayout.getTabAt(tabCount).setText(item.getCategory());
                        tabCount++;
                    }
                    // Set Adapter
                    viewPager.setAdapter(new CategoryPagerAdapter(
                            getSupportFragmentManager(), list.length, tabCount));

                } else if (response.code() == 220) {
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<Category[]> call, Throwable t) {
                Toast.makeText(context, "Error loading some products.", Toast.LENGTH_SHORT).show();
                loadingView.setVisibility(View.GONE);
                Log.d("Life fragment", String.valueOf(t.getMessage()));
            }
        });

        // Reads the tab layout's selected position whenever a page is selected, whether by swipe
        // or tab tap.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                selectedTab = tabLayout.getSelectedTabPosition();
            }
        });
        // setupWithViewPager is posted to run after the current layout pass. It links tab taps to
        // pages, and when the menu callback sets the adapter, it rebuilds the tabs from the
        // adapter's page titles.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });

        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The threshold is inclusive: 30 shows the warning dialog, while 29 goes straight
                // to pricing.
                if(prepTimeMinutes >= 30){
                    warningDialog.show();
                } else {
                    if (session.countProductsByStore(merchantId) > 0) {
                        // Reuses the domoApi built in onCreate. The request carries the api key,
                        // the user id, and the product and attribute ids stored for this merchant.
                        Call<OrderSummary> submitOrderCall = domoApi.getOrderPriceV4(
                                new ProductOrderRequest(
                                        context.getString(R.string.api_key),
                                        session.getUser().getUserId(),
                                        session.getProductIdsByStore(merchantId),
                                        session.getAttributesByStore(merchantId)));
                        submitOrderCall.enqueue(new Callback<OrderSummary>() {
                            @Override
                            public void onResponse(Call<OrderSummary> call, Response<OrderSummary> response) {
                                System.out.println("SUBMIT ORDER CODE: " + response.code());
                                if (response.code() == 200) {
                                    System.out.println(preorderFlag);
                                    Intent i = new Intent(context, UserCartV2Activity.class);
                                    i.putExtra("minimum_order", extraIntent.getStringExtra("minimum_order"));
                                    i.putExtra("product_ids", session.getProductIdsByStore(merchantId));
                                    i.putExtra("attribute_ids", session.getAttributesByStore(merchantId));
                                    i.putExtra("customer_id", session.getUser().getUserId());
                                    i.putExtra("merchant_id", merchantId);
                                    i.putExtra("merchant", merchantName);
                                    i.putExtra("preorder", preorderFlag);
                                    i.putExtra("pickup_first", pickupFirst);
                                    // prep_id carries the parsed prep time as an int. service_fee
                                    // is always "0" from this screen.
                                    i.putExtra("prep_id", prepTimeMinutes);
                                    i.putExtra("domo_xtra", domoXtra);
                                    i.putExtra("next_day", nextDay);
                                    i.putExtra("original_order_id", originalOrderId);
                                    i.putExtra("self_pickup_available", selfPickupAvailable);
                                    i.putExtra("service_fee", "0");
                                    startActivity(i);
                                }
                            }

                            @Override
                            public void onFailure(Call<OrderSummary> call, Throwable t) {
                                System.out.print(t.toString());
                                Toast.makeText(getApplicationContext(), "Server error. Please retry.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), "Please add a product first.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        updateCartCount();
    }

    /**
     * An inner class, so it reads the activity's pageTitles and categoryIds directly; they must be
     * filled before the adapter is set.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {
        int pageCount = 0, tabCount = 0;

        public CategoryPagerAdapter(FragmentManager fm, int count, int tabN) {
            super(fm);
            tabCount = tabN;
            // The extra page is the "Posts" page in front of the categories.
            pageCount = count+1;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the posts fragment. Any other position gets a category fragment whose
            // "catId" argument comes from categoryIds at the same index. FragmentPagerAdapter
            // calls this only when no fragment exists yet for that position.
            if(position != 0) {
                Fragment fragment = new MerchantCategoryProductsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("catId", categoryIds.get(position));
                fragment.setArguments(bundle);

                return fragment;
            } else {
                return new MerchantPostsFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles become the tab texts once setupWithViewPager rebuilds the tabs from the
            // adapter.
            return pageTitles.get(position);
        }
    }

}
