/*
 * Shows a shopping screen where server-supplied categories become tabs and the stores of the
 * chosen category are listed, with a text filter, an open-only switch and a banner slider.
 * onCreate starts the address, payment, category and banner requests, then every later load runs
 * from a tab, the switch or the search box. Each load ends in a callback that swaps a new adapter
 * into storeList, so the list always shows whichever response arrived last. The shared state is
 * categoryId, which says which tab's data is current, and allStores with storeAdapter, which the
 * name filter works on. A pseudo-category "999" stands for nearby stores and sends the load
 * through a location permission and location fix before its request.
 */
package com.rallerex.domo.activities.domoV2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapters2.StoreListAdapter;
import app.adapters2.StoreListAdapter2;
import app.db.DatabaseHelper;

import com.denzcoskun.imageslider.ImageSlider;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.tabs.TabLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.AccountActivity;
import com.rallerex.domo.models.objects.StoreInfo;
import com.rallerex.domo.models.requests.CategorySearchRequest;
import com.rallerex.domo.models.requests.CustomerRequest;
import com.rallerex.domo.models.requests.UserInfoRequest;
import com.rallerex.domo.models.requests.UserTokenRequest;
import com.rallerex.domo.models.requests.VendorLocationRequest;
import com.rallerex.domo.models.responses.BannerItem;
import com.rallerex.domo.models.responses.CardInfoResponse;
import com.rallerex.domo.models.responses.CategoryItem;
import com.rallerex.domo.models.responses.MessageResponse;

import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;

import api.DomoApi;
import location.LocationProvider;
import helpers.CartHelper;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ViewAllStoresCategoriesV2Activity extends AppCompatActivity {

    /**
     * Parallel to tabIds: entry n is the title added at tab position n, including the inserted
     * NEARBY entry.
     */
    private ArrayList<String> tabTitles;
    /**
     * Category id for each tab position, in the same order the tabs were added; the tab callbacks
     * index it with the tab's position, so the two must stay aligned.
     */
    private ArrayList<String> tabIds;
    /**
     * Id of the category whose results may be shown; it is "0" (all stores) until the first tab
     * callback or the search-term path sets it, "999" is the nearby pseudo-category and "1000"
     * hides the search bar.
     */
    private String categoryId = "0";
    private TabLayout tabLayout;
    private IndexFastScrollRecyclerView storeList;
    private Context context;
    private View loadingView;
    private TextView noShopText, unreadBadge;
    private LocationProvider locationHelper;
    private DatabaseHelper session;
    private EditText searchEditText;
    private ImageSlider bannerSlider;
    private LinearLayout searchLayout;
    private BannerItem[] banners;
    private ConstraintLayout bannerLayout;
    double latitude;
    double longitude;
    /**
     * Text forms of the last location fix; they stay null until a nearby location arrives, and
     * every later non-nearby category request sends them too.
     */
    private String latitudeText;
    private String longitudeText;
    /**
     * Adapter that filterStoresByName updates; it is replaced by loadAllStores,
     * loadStoresByCategory and the nearby load.
     */
    private StoreListAdapter2 storeAdapter;
    /**
     * Starts as "undefined" in onCreate and becomes "empty" when the address check reports no
     * address or fails; showAddressTutorial compares it.
     */
    private String addressStatus;
    /**
     * Starts as "undefined" and becomes "empty" for an empty card list, an unexpected response or
     * a failed payment request.
     */
    private String paymentStatus;
    private String alertMessage;
    private ImageView cartCheck;
    /**
     * Times the address prompt was shown; loaded from and saved back to CartHelper so the count
     * survives across screens.
     */
    private int addressCounter;
    private int paymentCounter;
    private Switch filterSwitch;
    /**
     * Number of categories returned by the server, not counting the NEARBY tab.
     */
    int tabCount = 0;
    int selectedTab = 0;
    private LinearLayout accountLayout, vendorLayout, lifeLayout;
    /**
     * Store id from the launching intent; loadOpenStores opens that store once and then clears it.
     */
    private String merchantId = null;
    private int openStoreCount = 0;
    /**
     * Unfiltered result of the last store list load and the source list for the name filter;
     * starts as an empty list so the filter never sees null.
     */
    private List<StoreInfo> allStores = new ArrayList<>();

    /**
     * Repeats the search request of loadAllStores but shows only stores whose open status is "1",
     * in a StoreListAdapter rather than the shared storeAdapter.
     */
    private void loadOpenStores() {
        System.out.println(" === Here");
        // Unlike loadAllStores, no client with the 60-second settings is passed to the builder.
        Call<StoreInfo[]> call = new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .searchMerchantsV4(new CategorySearchRequest(getString(R.string.api_key), session.getUser().getUserId(), searchEditText.getText().toString(), categoryId));
        System.out.println(" === THIS 01 " + getString(R.string.api_key));
        System.out.println(" === THIS 01 " + session.getUser().getUserId());
        System.out.println(" === THIS 01 " + searchEditText.getText().toString());
        System.out.println(" === THIS 01 " + categoryId);
        call.enqueue(new Callback<StoreInfo[]>() {
            @Override
            public void onResponse(Call<StoreInfo[]> call, Response<StoreInfo[]> response) {
                System.out.println(response + " ===CODE IS");
                if (response.code() == 200) {
                    loadingView.setVisibility(View.GONE);

                    StoreInfo[] resturantItems = response.body();

                    // The response can arrive after the screen has been closed; touching views or
                    // starting activities then is skipped.
                    if (context != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {

                        // An empty result leaves the current list as it is; the toast is
                        // suppressed for the nearby category "999".
                        if (resturantItems.length < 1) {
                            if (!categoryId.equals("999")) {
                                Toast.makeText(context, "No result found.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ArrayList<StoreInfo> storeItemList = new ArrayList<>();

                            // Keeps only stores whose open status is exactly "1"; any other value,
                            // such as "0", is left out.
                            for (StoreInfo storeItem : Arrays.asList(resturantItems)) {
                                if (storeItem.getStoreOpen().equals("1")) {
                                    storeItemList.add(storeItem);
                                }
                            }

                            StoreListAdapter adapter = new StoreListAdapter(context, storeItemList, categoryId);
                            storeList.setAdapter(adapter);
                            storeList.setLayoutManager(new GridLayoutManager(context, 1));
                            adapter.notifyDataSetChanged();

                            // Recounts open stores from the raw array, so the count always equals
                            // storeItemList.size(); for statuses "1", "0", "1" both are 2.
                            openStoreCount = 0;
                            for (StoreInfo storeItem : resturantItems) {
                                if (storeItem.getStoreOpen().equals("1")) {
                                    openStoreCount = openStoreCount + 1;

                                }
                            }

                            // With no open stores the list is hidden and the no-open-shop text
                            // shown; the switch listener makes the list visible again when it is
                            // turned off.
                            if (openStoreCount < 1) {

                                noShopText.setVisibility(View.VISIBLE);
                                storeList.setVisibility(View.GONE);
                            } else {
                                noShopText.setVisibility(View.GONE);
                                storeList.setVisibility(View.VISIBLE);
                            }

                            // A store id passed in the launching intent opens that store's screen,
                            // with every availability extra set to "0".
                            if (merchantId != null) {
                                Intent intent = new Intent(context, ViewStoreV2Activity.class);
                                intent.putExtra("merchant_id", merchantId);
                                intent.putExtra("pickup_first", "0");
                                intent.putExtra("dine_in_available", "0");
                                intent.putExtra("call_available", "0");
                                intent.putExtra("domo_xtra", "0");
                                intent.putExtra("original_order_id", "0");
                                // Cleared before starting the activity so later runs of this
                                // method do not open the same store again.
                                merchantId = null;
                                context.startActivity(intent);
                            }


                        }
                    }

                } else {
                    System.out.println(response.code() + " WHAT");
                }

                // Runs for every response, so the loader is hidden even when response.code() is not
                // 200 or the screen was closed.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<StoreInfo[]> call, Throwable t) {

                System.out.print(t.toString() + " ==FAIL");
                Log.d("Explore fragment", String.valueOf(t.getMessage()));
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Narrows the shown stores to names starting with the query, ignoring case in the default
     * locale; for "piz", "Pizza Hub" matches but "Best Pizza" does not.
     */
    private void filterStoresByName(String query) {
        // Before any store load has built storeAdapter the call does nothing, so early typing has
        // no effect.
        if (storeAdapter == null || allStores == null) {
            Log.w("filterStores", "Adapter or store list not initialized yet. Skipping filter.");
            return;
        }
        List<StoreInfo> filteredList = new ArrayList<>();

        // An empty query puts the full allStores list back into the adapter.
        if (query.isEmpty()) {
            storeAdapter.setStores(allStores);
        } else {
            for (StoreInfo store : allStores) {
                if (store.getStoreName().toLowerCase().startsWith(query.toLowerCase())) {
                    filteredList.add(store);
                }
            }
            storeAdapter.setStores(filteredList);

            if (filteredList.isEmpty()) {
                Log.d("Search", "=== No store found for query: " + query);
            } else {
                Log.d("Search", "=== Found " + filteredList.size() + " store(s) for query: " + query);
            }
        }
    }

    /**
     * Reads the saved language tag from the "Settings" preferences and reapplies it; called before
     * setContentView so the layout is inflated under that locale.
     */
    private void loadLanguage() {

        SharedPreferences pref = getSharedPreferences("Settings", MODE_PRIVATE);
        final String language = pref.getString("My Lang", "");

        if (!language.isEmpty()) {
            setLanguage(language);
        }
    }

    /**
     * Sets the process default locale, pushes it into the base context's resources and saves it
     * again under "My Lang".
     */
    private void setLanguage(String language) {

        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());

        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putString("My Lang", language);
        editor.apply();
    }

    /**
     * Filters the list on every text change; it is attached only from loadStoresByCategory after a
     * category load succeeds, so until then typing does not filter.
     */
    private void addSearchWatcher() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No action needed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterStoresByName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No action needed
            }
        });
    }

    /**
     * Loads every store matching the search text and categoryId into a fresh StoreListAdapter2 and
     * makes it the filter's source list.
     */
    private void loadAllStores() {
        loadingView.setVisibility(View.VISIBLE);
        noShopText.setVisibility(View.GONE);
        // Turning the switch off here fires its listener only when it was on, and that listener
        // runs loadAllStores again.
        filterSwitch.setChecked(false);

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS).build();
        Call<StoreInfo[]> call = new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .searchMerchantsV4(new CategorySearchRequest(getString(R.string.api_key), session.getUser().getUserId(), searchEditText.getText().toString(), categoryId));
        call.enqueue(new Callback<StoreInfo[]>() {
            @Override
            public void onResponse(Call<StoreInfo[]> call, Response<StoreInfo[]> response) {
                if (response.code() == 200) {
                    loadingView.setVisibility(View.GONE);
                    // Replaced with a fixed-size view of the response array; the filter only reads
                    // it and never adds to it.
                    allStores = Arrays.asList(response.body());
                    System.out.println("=== allstore " + allStores);

                    if (context != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        // On an empty result the previous adapter and list stay on screen; the
                        // toast is suppressed for the nearby category.
                        if (allStores.isEmpty()) {
                            if (!categoryId.equals("999")) {
                                Toast.makeText(context, "No result found.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Use the full list
                            storeAdapter = new StoreListAdapter2(context, allStores, categoryId);
                            storeList.setAdapter(storeAdapter);
                            storeList.setLayoutManager(new GridLayoutManager(context, 1));
                            storeAdapter.notifyDataSetChanged();

                        }
                    }

                } else {
                    System.out.println("Response Code: " + response.code());
                }

                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<StoreInfo[]> call, Throwable t) {
                // A failed request is reported to the user the same way as an empty result.
                Toast.makeText(context, "No result found.", Toast.LENGTH_SHORT).show();
                Log.e("API Error", "Error: " + t.getMessage());
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks for the user's saved addresses; only when response.code() is 210 or the request fails does
     * it mark the address as missing and show the prompt.
     */
    public void checkDeliveryAddress() {
        new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .checkUserAddress(new UserTokenRequest(getString(R.string.api_key), session.getUser().getUserId()))
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                        System.out.println("ADDRESS: " + response.code());
                        // When code() is 200 addressStatus stays "undefined", so showAddressTutorial
                        // is not called; codes other than 200 and 210 change nothing.
                        if (response.code() == 200) {
                            System.out.println("Address Found");
                        } else if (response.code() == 210) {
                            addressStatus = "empty";

                            // The prompt shows while either counter is below 2; with
                            // addressCounter 2 and paymentCounter 0 it still shows.
                            if (paymentCounter < 2 || addressCounter < 2) {
                                showAddressTutorial();
                            } else {
                                System.out.println("Enough counter check");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable t) {
                        System.out.println(t);
                        // A failed request is treated as having no address, same as the 210 case.
                        addressStatus = "empty";

                        if (paymentCounter < 2 || addressCounter < 2) {
                            showAddressTutorial();
                        } else {
                            System.out.println("Enough counter check");
                        }
                    }
                });
    }

    /**
     * Checks the saved payment cards against base_url, not url_v2, and only sets paymentStatus;
     * the prompt itself is shown from the address check.
     */
    public void checkPaymentMethod() {
        new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .getPaymentsV3(new CustomerRequest(getString(R.string.api_key), session.getUser().getUserId()))
                .enqueue(new Callback<CardInfoResponse[]>() {
                    @Override
                    public void onResponse(Call<CardInfoResponse[]> call, Response<CardInfoResponse[]> response) {
                        System.out.println("payment response code :" + response.code());
                        if (response.code() == 200) {
                            CardInfoResponse[] cardInfo = response.body();
                            System.out.println("payment response: " + cardInfo);
                            // A 200 response with cards leaves paymentStatus unchanged; only an
                            // empty array marks it "empty".
                            if (cardInfo.length == 0) {
                                paymentStatus = "empty";
                            }
                        } else if (response.code() == 220) {
                            session.logout();
                            Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
                        } else {
                            // Any other response is treated as having no payment method.
                            paymentStatus = "empty";
                        }
                    }

                    @Override
                    public void onFailure(Call<CardInfoResponse[]> call, Throwable t) {
                        System.out.println(t.toString());
                        paymentStatus = "empty";
                    }
                });
    }

    /**
     * Fills the slider with one slide per banner image and routes a tapped slide to a store screen
     * or a web page.
     */
    public void loadBanners() {
        System.out.print("BANNER IS HERE");
        new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .getBanners(new UserInfoRequest(context))
                .enqueue(new Callback<BannerItem[]>() {
                    @Override
                    public void onResponse(Call<BannerItem[]> call, Response<BannerItem[]> response) {

                        Log.d("Banners", "" + response.code());

                        if (response.code() == 200) {
                            // Kept in the field because the click listener looks banners up by
                            // slide position, which matches because slides are built from the same
                            // array in order.
                            banners = response.body();
                            List<com.denzcoskun.imageslider.models.SlideModel> slideModels = new ArrayList<>();

                            // An empty banner list hides only bannerLayout; a non-200 response or
                            // failure hides both the slider and its layout.
                            if (banners.length > 0) {
                                bannerSlider.setVisibility(View.VISIBLE);

                                BannerItem[] bannerItems = response.body();
                                for (BannerItem bannerItem : bannerItems) {
                                    // Each slide gets the banner image, an empty title and
                                    // CENTER_INSIDE scaling.
                                    slideModels.add(new com.denzcoskun.imageslider.models.SlideModel(bannerItem.getImageUrl(), "", com.denzcoskun.imageslider.constants.ScaleTypes.CENTER_INSIDE));
                                }

                                bannerSlider.setImageList(slideModels);
                                bannerSlider.setItemClickListener(new com.denzcoskun.imageslider.interfaces.ItemClickListener() {
                                    @Override
                                    public void onItemSelected(int position) {
                                        BannerItem bannerItem = banners[position];

                                        // Type 1 opens a store: store type 2 goes to
                                        // ViewStoreV2Activity, while 1 or any other value goes to
                                        // ViewStoreNoAttributeV2Activity.
                                        if (bannerItem.getActionId() == 1) {
                                            Intent intent;
                                            if (bannerItem.getMerchantCategoryId() == 1) {
                                                intent = new Intent(context, ViewStoreNoAttributeV2Activity.class);
                                            } else if (bannerItem.getMerchantCategoryId() == 2) {
                                                intent = new Intent(context, ViewStoreV2Activity.class);
                                            } else {
                                                intent = new Intent(context, ViewStoreNoAttributeV2Activity.class);
                                            }

                                            // The store screen gets the merchant id, profile
                                            // picture and availability flags from the banner, each
                                            // converted to a String.
                                            intent.putExtra("merchant_id", bannerItem.getMerchantId().toString());
                                            intent.putExtra("profile_pic", bannerItem.getProfilePic());
                                            intent.putExtra("dine_in_available", bannerItem.getDineInAvailable().toString());
                                            intent.putExtra("call_available", bannerItem.getCallAvailable().toString());
                                            intent.putExtra("pickup_first", bannerItem.getPickupFirst().toString());
                                            intent.putExtra("orginal_order_id", "0");
                                            intent.putExtra("domo_xtra", "0");

                                            // The activity is started from the stored context, so
                                            // the new-task flag is added.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        } else {
                                            // Other banner types open their URL in a browser; a
                                            // URL that URLUtil rejects makes the tap do nothing.
                                            if (!URLUtil.isValidUrl(bannerItem.getActionUrl()))
                                                return;

                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerItem.getActionUrl()));
                                            startActivity(browserIntent);
                                        }
                                    }
                                });

                            } else {
                                bannerLayout.setVisibility(View.GONE);
                            }
                        } else {
                            bannerSlider.setVisibility(View.GONE);
                            bannerLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<BannerItem[]> call, Throwable t) {
                        bannerSlider.setVisibility(View.GONE);
                        bannerLayout.setVisibility(View.GONE);
                        Log.d("Banners", String.valueOf(t.getMessage()));
                    }
                });
    }

    //Location Permission
    public void requestLocationStores() {

        // Requests fine location through Dexter; when granted, a single location fix drives a
        // nearby-stores request for the current categoryId.
        Dexter.withActivity((Activity) context).withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // The request is continued at once, without showing a rationale first.
                        token.continuePermissionRequest();
                    }

                    @SuppressLint("MissingPermission")
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        // The callbacks below run when the provider reports a location or an
                        // error; an error only shows a toast and leaves the list unchanged.
                        locationHelper = new LocationProvider((Activity) context, true, true, new LocationProvider.LocationCallback() {
                            @Override
                            public void onLocationError(LocationProvider.LocationError e) {
                                Toast.makeText(context, "Unable to get location.", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onLocationReceived(Location location) {
                                // Saved in both numeric and text form; the text form is also sent
                                // by later non-nearby category loads.
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                latitudeText = String.valueOf(latitude);
                                longitudeText = String.valueOf(longitude);

                                new Retrofit.Builder()
                                        .baseUrl(getString(R.string.url_v2))
                                        .addConverterFactory(GsonConverterFactory.create())
                                        .build()
                                        .create(DomoApi.class)
                                        .listCategoryVendorsV4(new VendorLocationRequest(getString(R.string.api_key), session.getUser().getUserId(), categoryId, latitudeText, longitudeText))
                                        .enqueue(new Callback<StoreInfo[]>() {
                                            @Override
                                            public void onResponse(Call<StoreInfo[]> call, Response<StoreInfo[]> response) {

                                                System.out.println(response.code());
                                                System.out.println(response.headers());
                                                System.out.println(response.message());
                                                // Only a response whose code() is 200 replaces the
                                                // list; other responses are printed and nothing
                                                // changes on screen.
                                                if (response.code() == 200) {

                                                    StoreInfo[] resturantItems = response.body();

                                                    // Skips view updates when the screen has already
                                                    // closed.
                                                    if ("999".equals(categoryId) && context != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {

                                                        // Replaces storeAdapter and allStores with the
                                                        // nearby results.
                                                        allStores = Arrays.asList(resturantItems);
                                                        storeAdapter = new StoreListAdapter2(context, Arrays.asList(resturantItems), categoryId);

                                                        storeList.setAdapter(storeAdapter);
                                                        storeList.setLayoutManager(new GridLayoutManager(context, 1));
                                                    }
                                                }

                                            }

                                            @Override
                                            public void onFailure(Call<StoreInfo[]> call, Throwable t) {

                                                System.out.print(t.toString());
                                                // A failed nearby request only shows a toast and
                                                // keeps the current list.
                                                Toast.makeText(context, "No Result found.", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }


                        });
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        // Without location permission a load for category "0" is started instead
                        // of the nearby one.
                        categoryId = "0";
                        loadStoresByCategory("0");
                        Toast.makeText(context, "Unable to get location.", Toast.LENGTH_SHORT).show();
                    }


                }).check();
    }


    //load vendors from api
    public void loadStoresByCategory(String category) {

        // special case 999=nearby
        if (category.equals("999")) {

            // Nearby results need a location, so this path waits for permission and a fix before
            // any request is made.
            requestLocationStores();

        } else {
            Call<StoreInfo[]> call = new Retrofit.Builder()
                    .baseUrl(getString(R.string.url_v2))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(DomoApi.class)
                    .listCategoryVendorsV4(new VendorLocationRequest(getString(R.string.api_key), session.getUser().getUserId(), category, latitudeText, longitudeText));

            System.out.println("=== vendor cat_is, " + category + " " + latitudeText + " " + longitudeText);
            call.enqueue(new Callback<StoreInfo[]>() {
                @Override
                public void onResponse(Call<StoreInfo[]> call, Response<StoreInfo[]> response) {
                    System.out.println(response.code());
                    System.out.println(response.headers());
                    System.out.println(response.message());

                    if (response.code() == 200) {
                        StoreInfo[] resturantItems = response.body();
                        List<StoreInfo> newstores = Arrays.asList(resturantItems);
                        System.out.println("=== newstores " + newstores);
                        // ignore responses for a category that is no longer selected
                        if (category.equals(categoryId)) {
                            if (context != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {

                                // The adapter gets the requested category, which by this point
                                // equals categoryId.
                                allStores = newstores;
                                storeAdapter = new StoreListAdapter2(context, Arrays.asList(resturantItems), category);

                                storeList.setAdapter(storeAdapter);
                                storeList.setLayoutManager(new GridLayoutManager(context, 1));

                                // Enables typing-to-filter once a category load has produced an
                                // adapter.
                                addSearchWatcher();
                            }
                        } else {
                            System.out.println("Cat ID is same");
                        }
                    }
                }

                @Override
                public void onFailure(Call<StoreInfo[]> call, Throwable t) {
                    // A failed load is only printed; the previous list stays on screen.
                    System.out.print(t.toString());
                }
            });
        }
    }


    /**
     * Chooses a prompt from the two statuses, raises and saves the matching counters, then points
     * a tap target at the account button with that message.
     */
    public void showAddressTutorial() {
        System.out.println("check 1: " + addressStatus);

        System.out.println("check 2: " + paymentStatus);

        // The shown callers set addressStatus to "empty" before calling, so this branch is the one
        // reached; paymentStatus may still be "undefined" if the payment check has not answered
        // yet, giving the address-only message.
        if (addressStatus.equals("empty")) {
            if (!paymentStatus.equals("empty")) {
                alertMessage = "Oh no! You haven't added any delivery address";
                addressCounter++;
                CartHelper.setAddressCounter(addressCounter);
            } else {
                // When both are missing both counters rise, so each of them counts toward the
                // limit of 2 checked by the caller.
                alertMessage = "You haven't added any delivery address and payment method";
                paymentCounter++;
                addressCounter++;
                CartHelper.setAddressCounter(addressCounter);
                CartHelper.setPaymentCounter(paymentCounter);
            }
        } else {
            // Payment-only message; reached only if addressStatus is not "empty" on entry.
            if (paymentStatus.equals("empty")) {
                alertMessage = "Oh no! You haven't added any payment method";
                paymentCounter++;
                CartHelper.setPaymentCounter(paymentCounter);
            }
        }
        // The target is the account layout, and the spaced second line is the hint text under the
        // message.
        TapTargetView.showFor(this, TapTarget.forView(findViewById(R.id.imAccount), alertMessage, "                             Start adding here!")
                        .outerCircleColor(R.color.domoblue)
                        .outerCircleAlpha(0.96f)
                        .targetCircleColor(R.color.white)
                        .titleTextSize(20)
                        .titleTextColor(R.color.white)
                        .descriptionTextSize(16)
                        .descriptionTextColor(R.color.white)
                        .textColor(R.color.white)
                        .textTypeface(Typeface.SANS_SERIF)
                        .dimColor(R.color.dark_grey)
                        .drawShadow(true)
                        .cancelable(true)
                        .tintTarget(true)
                        .transparentTarget(false)
                        .targetRadius(60),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        // After calling the superclass callback, a tap on the target opens the
                        // account screen.
                        super.onTargetClick(view);
                        Intent intent = new Intent(ViewAllStoresCategoriesV2Activity.this, AccountActivity.class);
                        startActivity(intent);
                    }

                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so resources resolve under the saved locale.
        loadLanguage();
        setContentView(R.layout.activity_view_all_store_v2);
        context = this;

        session = DatabaseHelper.getInstance(this);

        unreadBadge = findViewById(R.id.tvUnread);
        storeList = findViewById(R.id.recycler_view);
        searchEditText = findViewById(R.id.search);
        searchLayout = findViewById(R.id.search_layout);
        bannerSlider = findViewById(R.id.image_slider);
        bannerLayout = findViewById(R.id.clImage_slider);
        // Both start as "undefined" so the equals checks in showAddressTutorial have a value even
        // when the payment reply has not arrived.
        addressStatus = "undefined";
        paymentStatus = "undefined";
        // Counters come from CartHelper so the prompt limit is kept across launches of this
        // screen.
        addressCounter = CartHelper.getAddressCounter();
        paymentCounter = CartHelper.getPaymentCounter();
        cartCheck = findViewById(R.id.cart_check);
        filterSwitch = findViewById(R.id.filter_switch);
        accountLayout = findViewById(R.id.imAccount);
        vendorLayout = findViewById(R.id.imVendor);
        lifeLayout = findViewById(R.id.imLife);

        tabTitles = new ArrayList<>();
        tabIds = new ArrayList<>();
        context = this;
        tabLayout = findViewById(R.id.tab_layout);
        loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(View.VISIBLE);
        noShopText = findViewById(R.id.no_open_shop);
        session = DatabaseHelper.getInstance(context);
        // Only loadOpenStores uses this, and only after the open-only switch is turned on.
        merchantId = getIntent().getStringExtra("merchant_id");

        // Both checks run at the same time; which reply arrives first decides the message
        // showAddressTutorial builds.
        checkDeliveryAddress();
        checkPaymentMethod();

        //load remote call
        Call<CategoryItem[]> call = new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .listAllMerchantCategories(new UserTokenRequest(getString(R.string.api_key), session.getUser().getUserId()));
        call.enqueue(new Callback<CategoryItem[]>() {
            @Override
            public void onResponse(Call<CategoryItem[]> call, Response<CategoryItem[]> response) {
                if (response.code() == 200) {
                    CategoryItem[] cats = response.body();
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

                    // Tab text colours come from the dark grey and blue resources.
                    tabLayout.setTabTextColors(context.getResources().getColor(R.color.colorMainDarkGrey), context.getResources().getColor(R.color.domoblue));

                    //for tab only
                    tabCount = cats.length;
                    int i = 0;
                    for (CategoryItem category : cats) {

                        //insert nearby as the third tab
                        if (i == 2) {
                            tabIds.add("999");
                            tabTitles.add("NEARBY");
                            TabLayout.Tab tab = tabLayout.newTab().setText("NEARBY");
                            tabLayout.addTab(tab);
                            tabLayout.getTabAt(i).setText("NEARBY");
                            // Advances past the inserted tab so the current category lands at the
                            // next position and stays aligned with tabIds.
                            i++;
                        }

                        tabTitles.add(category.getCategory());
                        tabIds.add(category.getId());
                        TabLayout.Tab tab = tabLayout.newTab().setText(category.getCategory().toString());
                        tabLayout.addTab(tab);
                        tabLayout.getTabAt(i).setText(category.getCategory().toString());
                        i++;
                    }

                    // A search term passed in the intent sets categoryId to "0", puts the term in
                    // the search box and loads all stores; no watcher is attached yet, so setting
                    // the text does not filter.
                    String searchTerm = getIntent().getStringExtra("search_term");
                    if (searchTerm != null) {
                        tabLayout.selectTab(tabLayout.getTabAt(2));
                        categoryId = "0";
                        searchEditText.setText(searchTerm);
                        loadAllStores();
                    }

                    //On tab select listener
                    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            // The position is used directly as an index into tabIds.
                            selectedTab = tab.getPosition(); // just checking position only (e.g 0, 1, 2,...)

                            categoryId = tabIds.get(selectedTab);//categoryId = real cat id

                            // Each tab change starts a new load; older replies are dropped by the
                            // categoryId check in loadStoresByCategory.
                            loadStoresByCategory(String.valueOf(categoryId));
                            System.out.println("tab position " + selectedTab);

                            // Position 2 holds NEARBY only when at least three categories were
                            // returned.
                            if (selectedTab == 2) {// nearby only
                                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                                // Only the GPS provider is checked; network location being on does
                                // not count.
                                boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

                                if (!gps_enabled) {
                                    System.out.println("hello location is off");

                                    AlertDialog dialog = new AlertDialog.Builder(ViewAllStoresCategoriesV2Activity.this).create();

                                    dialog.setTitle("Alert");
                                    dialog.setMessage("We are unable to get nearby stores. Please check your location service is already on");

                                    // -3 is DialogInterface.BUTTON_NEUTRAL, the same button
                                    // restyled below; pressing it closes the dialog, goes back to
                                    // the first tab and opens the system location settings.
                                    dialog.setButton(-3, "OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            tabLayout.selectTab(tabLayout.getTabAt(0));
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);

                                        }
                                    });

                                    // The dialog's button views exist only after show(), so the
                                    // layout tweak must come after this call.
                                    dialog.show();

                                    View neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                                    LinearLayout.LayoutParams neutralButtonLL = (LinearLayout.LayoutParams) neutralButton.getLayoutParams();
                                    // Widens the single neutral button with weight 11 and a
                                    // 60-pixel left margin.
                                    neutralButtonLL.weight = 11;
                                    neutralButtonLL.leftMargin = 60;
                                    neutralButton.setLayoutParams(neutralButtonLL);

                                } else {
                                    System.out.println("hello location is on");
                                }
                            }


                            // Category "1000" has no search bar; every other category shows it.
                            if (categoryId.equals("1000")) {
                                searchLayout.setVisibility(View.GONE);
                            } else {
                                searchLayout.setVisibility(View.VISIBLE);
                            }

                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                            // Clearing the text fires the attached watchers, which put the full
                            // allStores list back into storeAdapter.
                            searchEditText.setText("");

                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    });

                    // Without a search term the first tab's position is used and all stores are
                    // loaded again.
                    if (searchTerm == null) {
                        tabLayout.selectTab(tabLayout.getTabAt(0));
                        loadAllStores();
                    }

                } else {
                    // Any other response leaves the screen with no tabs.
                    response.code();
                }
            }

            @Override
            public void onFailure(Call<CategoryItem[]> call, Throwable t) {

            }
        });
        // Runs before the categories reply, so categoryId is still null in this first search
        // request.
        loadAllStores();

        // Read right after starting the category request, before its reply has built any tabs.
        selectedTab = tabLayout.getSelectedTabPosition();

        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ViewAllStoresCategoriesV2Activity.this, AccountActivity.class);
                startActivity(intent);
            }
        });

        lifeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViewAllStoresCategoriesV2Activity.this, CustomerHomeActivityV2.class);
                startActivity(intent);
            }
        });

        loadBanners();

        // On shows only open stores; off reloads the full list, which also resets the name filter
        // source.
        filterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (filterSwitch.isChecked()) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadOpenStores();
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                    loadAllStores(); // Reload everything fresh
                    // loadOpenStores hides the list when no store is open, so it is made visible
                    // again here.
                    storeList.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the topnav menu; only the logout item is handled below.
        getMenuInflater().inflate(R.menu.topnav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Logout is handled here and returning true marks the item as consumed; other items go to
        // the superclass.
        if (id == R.id.navigation_logout) {
            session.logout();
            return  true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
