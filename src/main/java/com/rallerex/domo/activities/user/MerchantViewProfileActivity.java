package com.rallerex.domo.activities.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallerex.domo.R;
import com.rallerex.domo.models.requests.ItemLogRequest;
import com.rallerex.domo.models.requests.ProductOrderRequest;
import com.rallerex.domo.models.responses.MinOrderResponse;
import com.rallerex.domo.models.responses.OrderSummary;

import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;
import api.DomoApi;
import app.db.DatabaseHelper;
import app.merchant.ui.MerchantProductsFragment;
import app.merchant.ui.MerchantProfileFragment;

import java.util.ArrayList;

public class MerchantViewProfileActivity extends AppCompatActivity {

    private Context context;
    private DatabaseHelper sessionManager;
    private TextView unreadView;
    private TextView cartCountView;
    private Intent launchIntent;
    private Intent dataIntent;
    /**
     * Read from the "flag" extra; the only value the code acts on is "store", which opens the
     * screen on the STORE tab.
     */
    private String flag;
    private TabLayout tabLayout;
    /**
     * Set once in onCreate and never changed afterwards; it keys the activity log, the cart count
     * and both store lookups in submitOrder.
     */
    private String merchantId;
    private ArrayList<String> tabNames = new ArrayList<>();
    /**
     * Indexed by pager position, so index 0 is the posts fragment and index 1 the store fragment;
     * getCount returns this length (2), and tabIcons must stay parallel to it.
     */
    private static final String[] tabTitles = new String[]{ "POSTS", "STORE"};
    private static final int[] tabIcons = new int[]{R.drawable.icon_posts_sel, R.drawable.icon_store_sel};
    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for a
     * position yet, so each fragment is created once per adapter and reused when swiping back.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0: fragment = new MerchantProfileFragment();
                    break;
                case 1:  fragment = new MerchantProductsFragment();
                    break;
                // Any position other than 0 or 1 throws here, so adding an entry to tabTitles
                // without a matching case makes paging to it crash.
                default: throw new IllegalStateException("There's no fragment for position " + position);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // setupWithViewPager uses these titles to create the tabs, and setTabViews then
            // replaces them with custom views.
            return tabTitles[position];
        }
    }


    /**
     * Rebuilds every tab's label from tab_title_custom: the title gets two leading spaces and the
     * icon from tabIcons at the same index, placed left of the text. For example, tab 1 shows "
     * STORE" with icon_store_sel. Tabs must already exist, so this only runs after
     * setupWithViewPager.
     */
    private void setTabViews(int selected) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            LinearLayout tab = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.tab_title_custom, null);
            TextView tabTitle = tab.findViewById(R.id.tabContent);
            tabTitle.setText("  "+tabTitles[i]);
            tabTitle.setCompoundDrawablesWithIntrinsicBounds(tabIcons[i],0,0,0);
            // getTabAt cannot return null here because i is always below getTabCount.
            tabLayout.getTabAt(i).setCustomView(tabTitle);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_customer_view_merchant_profile);
        onNewIntent(getIntent());
        this.context = this;
        sessionManager = DatabaseHelper.getInstance(this);
        launchIntent = getIntent();
        ImageView toCoupons = (ImageView) findViewById(R.id.toCoupons);
       toCoupons.setVisibility(View.VISIBLE);
        toCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toView = new Intent(context, UserViewCouponsActivity.class);
                startActivity(toView);
            }
        });
        flag = launchIntent.getStringExtra("flag");
        unreadView = findViewById(R.id.tvUnread);
        cartCountView = findViewById(R.id.total_cart_items);
        ImageView cartCheck = findViewById(R.id.cart_check);
        findViewById(R.id.loading);

        Button goCart = findViewById(R.id.go_cart);
        goCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrder();
            }
        });

        LinearLayout page1 = findViewById(R.id.imAccount);
        LinearLayout page2 = findViewById(R.id.imVendor);
        LinearLayout page3 = findViewById(R.id.imLife);

        // The same launch intent is read again so that a deep link can override the merchant_id
        // extra.
        dataIntent = getIntent();
        // Opened from a domo:// link
        if (dataIntent != null && dataIntent.getData() != null && dataIntent.getData().getScheme().equals("domo")) {
            String data = dataIntent.getData().getEncodedPath().replace("/", "");
            System.out.println(data);
            merchantId = data;
        } else {
            // Without a domo link the id comes from the "merchant_id" extra; if that extra is
            // missing, merchantId is null and null is sent in every request below.
            merchantId = launchIntent.getStringExtra("merchant_id");
        }

        // Records the view of this merchant for the logged-in user; the result only goes to
        // stdout, and a network failure shows a toast instead.
        new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .logActivity(new ItemLogRequest(getString(R.string.api_key), sessionManager.getUser().getUserId(), "1", merchantId))
                .enqueue(new Callback<MinOrderResponse>() {
                    @Override
                    public void onResponse(Call<MinOrderResponse> call, Response<MinOrderResponse> response) {
                        System.out.println(response.code());
                        System.out.println("Ani!");
                        if (response.code() == 200) {
                            System.out.println("LOGGED");
                        }
                    }
                    @Override
                    public void onFailure(Call<MinOrderResponse> call, Throwable t) {
                        System.out.println(t);
                        Toast.makeText(getApplicationContext(), "You have not added any delivery address.", Toast.LENGTH_SHORT).show();
                    }
                });

        // These three buttons start other screens without finishing this one, so pressing back
        // returns here.
        page1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toSub = new Intent(MerchantViewProfileActivity.this, AccountActivity.class);
                startActivity(toSub);
            }
        });


        page3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toLife = new Intent(MerchantViewProfileActivity.this, PostViewAllActivity.class);
                startActivity(toLife);
            }
        });

        page2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toLife = new Intent(MerchantViewProfileActivity.this, StoresViewAllActivity.class);
                startActivity(toLife);
            }
        });


        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new MerchantViewProfileActivity.SectionsPagerAdapter(getSupportFragmentManager()));
        tabLayout = findViewById(R.id.tab_layout);
        // The tabs are created by this call, so setTabViews and getTabAt(1) further down depend on
        // it running first.
        tabLayout.setupWithViewPager(viewPager);
        setTabViews(0);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Tab labels are rebuilt whenever a tab loses selection, which replaces every
                // tab's custom view each time.
                setTabViews(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Clears the default action-bar title so the toolbar shows only its layout content.
        getSupportActionBar().setTitle(null);
        // if flag is set to store, show the store
        if (flag != null && flag.equals("store")) {
            // This runs after the tabs exist; selecting tab 1 also moves the pager to the store
            // fragment.
            tabLayout.getTabAt(1).select();
        }
        // Must come after merchantId is resolved, because the count is looked up per merchant.
        updateCartCount();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.topnav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The logout menu item is consumed here; any other item falls through to the default
        // handling.
        if (item.getItemId() == R.id.navigation_logout) {
            sessionManager.logout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the user id plus the cart's product ids and attributes for this merchant, both read
     * from the local database, to be priced. On HTTP 200 it opens CartV2Activity; any other status
     * code only prints the code, and a network failure shows a retry toast.
     */
    public void submitOrder() {
        new Retrofit.Builder()
                .baseUrl(context.getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .getOrderPriceV4(new ProductOrderRequest(context.getString(R.string.api_key),
                        sessionManager.getUser().getUserId(),
                        sessionManager.getProductIdsByStore(merchantId), sessionManager.getAttributesByStore(merchantId)))
                .enqueue(new Callback<OrderSummary>() {
                    @Override
                    public void onResponse(Call<OrderSummary> call, Response<OrderSummary> response) {
                        System.out.println("SUBMIT ORDER CODE: "+response.code());
                        if (response.code() == 200) {
                            Intent toCart = new Intent(context, CartV2Activity.class);
                            // The product and attribute lists are read from the database again
                            // when the response arrives, so the cart screen gets the cart as it
                            // stands at that moment, not as it was when the request was sent.
                            // minimum_order is forwarded unchanged from the launch intent and is
                            // null if the launcher did not set it.
                            toCart.putExtra("minimum_order", launchIntent.getStringExtra("minimum_order"));
                            toCart.putExtra("product_ids", sessionManager.getProductIdsByStore(merchantId));
                            toCart.putExtra("attribute_ids", sessionManager.getAttributesByStore(merchantId));
                            toCart.putExtra("customer_id", sessionManager.getUser().getUserId());
                            toCart.putExtra("merchant_id", merchantId);
                            startActivity(toCart);
                        }
                    }
                    @Override
                    public void onFailure(Call<OrderSummary> call, Throwable t) {
                        System.out.print(t.toString());
                        Toast.makeText(getApplicationContext(), "Server error. Please retry.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void updateCartCount() {
        // Shows how many cart products belong to this merchant; string concatenation turns a count
        // of 3 into "3".
        cartCountView.setText(""+sessionManager.countProductsByStore(merchantId));
    }
}
