/*
 * Builds the merchant's main screen in a single pass of onCreate. A ViewPager whose five pages
 * come from HomePagerAdapter is bound to the TabLayout, five buttons each open their own screen,
 * and a dine-in status request runs in the background. TAB_TITLES sets both the page count and the
 * tab labels, while getItem maps the same positions to fragments, so the two must stay in the same
 * order. The dine-in answer is not shown on this screen; it is handed to CartHelper for other
 * screens. The toolbar menu offers logout and customer care.
 */
package com.rallerex.domo.activities.merchant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.common.CustomerCareActivity;
import com.rallerex.domo.activities.domoV2merchant.MerchantAddressesV2Activity;
import com.rallerex.domo.activities.domoV2merchant.MerchantCalendarDineActivity;

import com.rallerex.domo.models.requests.MerchantTokenRequest;
import com.rallerex.domo.models.responses.DineInResponse;

import api.DomoApi;
import app.db.DatabaseHelper;
import app.ui.fragments.MyProductsFragment;
import app.ui.fragments.OpeningHoursFragment;
import app.ui.fragments.OrdersListFragment;
import app.ui.fragments.ProfileFragment;
import app.ui.fragments.StatsFragment;
import helpers.CartHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Merchant home: the store profile with its posts, the products, the pending orders, the sales
 * and the opening hours in tabs, with the merchant bottom navigation and the switch between the
 * accounts of this device. Coming back from a product edit ("fromWhere" FromProductEdit) opens the
 * products tab.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * Tab labels by position. The array's length is the page count, so adding a title adds a page
     * that getItem must also handle.
     */
    private static final String[] TAB_TITLES = new String[]{"PROFILE", "PRODUCTS", "ORDERS", "STATS", "HOURS"};
    /**
     * The index of MyProductsFragment in getItem and of "PRODUCTS" in TAB_TITLES; both must change
     * together.
     */
    private static final int PRODUCTS_TAB = 1;

    /**
     * Kept so the anonymous click listeners can start activities without writing
     * HomeActivity.this.
     */
    private Context context;
    private DatabaseHelper session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_home);

        context = this;
        session = DatabaseHelper.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clears the title so the toolbar shows no activity label.
        getSupportActionBar().setTitle(null);

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Creates one tab per adapter page, each labelled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // With the constant first, a missing extra (null) simply skips the jump instead of
        // throwing.
        if ("FromProductEdit".equals(getIntent().getStringExtra("fromWhere"))) {
            viewPager.setCurrentItem(PRODUCTS_TAB);
        }

        LinearLayout ordersButton = findViewById(R.id.imOrders);
        LinearLayout postButton = findViewById(R.id.imPost);
        LinearLayout dineInButton = findViewById(R.id.imDineIn);
        LinearLayout accountsButton = findViewById(R.id.imAccounts);
        LinearLayout addressesButton = findViewById(R.id.imAddresses);
        // Each button pushes its screen on top of this one without finishing it, so Back returns
        // here.
        ordersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MyOrders.class));
            }
        });
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, PostAddActivity.class));
            }
        });
        dineInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MerchantCalendarDineActivity.class));
            }
        });
        accountsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SwitchAccountActivity.class));
            }
        });
        addressesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MerchantAddressesV2Activity.class));
            }
        });

        // The store's dine-in status, kept for the orders screen's dine-in button.
        new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build()
                .create(DomoApi.class)
                .getDineInStatus(new MerchantTokenRequest(getString(R.string.api_key), session.getUser().getUserId()))
                .enqueue(new Callback<DineInResponse>() {
                    @Override
                    public void onResponse(Call<DineInResponse> call, Response<DineInResponse> response) {
                        if (response.code() == 200) {
                            // The flag is handed to CartHelper only on 200. Any other status
                            // leaves CartHelper with whatever value it held before.
                            CartHelper.setDineInStatus(response.body().getDineInAvailable());
                        }
                    }

                    @Override
                    public void onFailure(Call<DineInResponse> call, Throwable t) {
                        // A failure is only printed to standard output, and the stored dine-in
                        // status is left unchanged.
                        System.out.println(t);
                    }
                });
    }

    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager does not already hold that
     * page's fragment, so each fragment is normally created once per page.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {
        HomePagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Positions follow TAB_TITLES from 0 (profile) to 4 (hours). The default branch serves
            // position 4, because getCount never allows a higher one.
            switch (position) {
                case 0:
                    return new ProfileFragment();
                case 1:
                    return new MyProductsFragment();
                case 2:
                    return new OrdersListFragment();
                case 3:
                    return new StatsFragment();
                default:
                    return new OpeningHoursFragment();
            }
        }

        @Override
        public int getCount() {
            // This is 5 with the current titles, so pages 0 to 4 exist.
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // ViewPager asks only for positions below getCount, so the index stays within the
            // array.
            return TAB_TITLES[position];
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu whose logout and customer-care items onOptionsItemSelected handles;
        // returning true makes it visible.
        getMenuInflater().inflate(R.menu.topnav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.navigation_logout) {
            // Logout is left to the session helper; returning true marks the item as handled.
            session.logout();
            return true;
        }
        if (item.getItemId() == R.id.navigation_customer_care) {
            startActivity(new Intent(context, CustomerCareActivity.class));
            return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
