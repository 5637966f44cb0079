/*
 * Shows a merchant's page as two tabs, POSTS with MerchantProfileFragment and STORE with
 * MerchantProductsFragment, along with a cart badge and a checkout button.
 * ViewMerchantDetailsActivity opens this screen for store deep links whose category is "1".
 * onCreate takes merchantId and "flag" from the extras, wires the coupon, account, posts and
 * stores buttons, builds the tabs, and jumps to STORE when flag is "store". The badge and
 * submitOrder both count this merchant's items in the local DatabaseHelper; submitOrder prices
 * them on the server and, on status 200, opens CartV2Activity with the ids, user and merchant.
 */
package com.rallerex.domo.activities.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.rallerex.domo.models.requests.ProductOrderRequest;
import com.rallerex.domo.models.responses.OrderSummary;

import api.DomoApi;
import app.db.DatabaseHelper;
import app.merchant.ui.MerchantProductsFragment;
import app.merchant.ui.MerchantProfileFragment;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.ArrayList;

public class ViewMerchantProductsActivity extends AppCompatActivity {

    private TextView unreadView, cartCountView;
    /**
     * Taken only from the "merchant_id" extra; it keys every cart count, cart read and order
     * request on this screen.
     */
    private String merchantId;
    private String flag;
    private TabLayout tabLayout;
    private ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * Index-aligned with tabIcons and with the pager positions: index 0 is POSTS and index 1 is
     * STORE. getCount returns this length, so adding a name needs a matching icon and fragment.
     */
    private static final String[] tabNames = new String[]{"POSTS", "STORE"};
    private static final int[] tabIcons = new int[]{R.drawable.icon_posts_sel, R.drawable.icon_store_sel};
    private DatabaseHelper session;

    private Context context;
    private Intent intent;

    /**
     * Rebuilds the custom view of every tab from the name and icon at its index, prefixing the
     * name with two spaces as a gap after the icon. It needs the tabs that setupWithViewPager
     * creates, so it must not run before that call.
     */
    private void populateTabs(int pos) {
        for(int i = 0; i < tabLayout.getTabCount(); i++) {
            LinearLayout tab = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tab_title_custom, null);
            TextView content = tab.findViewById(R.id.tabContent);
            content.setText("  "+tabNames[i]);
            content.setCompoundDrawablesWithIntrinsicBounds(tabIcons[i],0,0,0);
            // getTabAt is non-null for every i below getTabCount.
            tabLayout.getTabAt(i).setCustomView(content);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_merchant_food);
        context = this;
        session = DatabaseHelper.getInstance(this);
        // Stored so that the order callback can later forward the "minimum_order" extra this
        // screen was started with.
        intent = getIntent();

        getIntent().getData();

        merchantId = intent.getStringExtra("merchant_id");
        flag = intent.getStringExtra("flag");

        unreadView = findViewById(R.id.tvUnread);
        cartCountView = findViewById(R.id.total_cart_items);


        ImageView coupons = findViewById(R.id.toCoupons);
        coupons.setVisibility(View.VISIBLE);
        coupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserViewCouponsActivity.class);
                startActivity(intent);
            }
        });

        final ImageView cartCheck = findViewById(R.id.cart_check);
        findViewById(R.id.loading);
        Button checkOut = findViewById(R.id.go_cart);

        // Checkout goes through submitOrder, which checks the local cart and prices it on the
        // server before any navigation.
        checkOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrder();
            }
        });

        LinearLayout accountBtn = findViewById(R.id.imAccount);
        LinearLayout vendorBtn = findViewById(R.id.imVendor);
        LinearLayout lifeBtn = findViewById(R.id.imLife);

        accountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViewMerchantProductsActivity.this, AccountActivity.class);
                startActivity(intent);
            }
        });

        lifeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViewMerchantProductsActivity.this, PostViewAllActivity.class);
                startActivity(intent);
            }
        });

        vendorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViewMerchantProductsActivity.this, StoresViewAllActivity.class);
                startActivity(intent);
            }
        });

        ViewPager viewPager = this.findViewById(R.id.view_pager);
        // Setting the adapter before setupWithViewPager lets TabLayout create one tab per page,
        // titled from getPageTitle.
        viewPager.setAdapter(new MerchantProductsPagerAdapter(getSupportFragmentManager()));

        tabLayout = this.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        // Replaces those default tab titles with the icon-and-text views.
        populateTabs(0);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            // Whenever selection moves away from a tab, every tab's custom view is rebuilt.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                populateTabs(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        // A null title keeps the toolbar from showing the activity label.
        this.getSupportActionBar().setTitle(null);

        // Selects STORE, the second page; without the "store" flag the pager stays on POSTS.
        if(flag != null &&  flag.equals("store")) {
            tabLayout.getTabAt(1).select();
        }

        // Initial badge value; onPostResume updates it again on each return to this screen.
        refreshCartCount();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.topnav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logout is handled here and the click consumed; other menu items go to the default
        // handler.
        if (item.getItemId() == R.id.navigation_logout) {
            session.logout();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Re-reads the local count so changes made on the cart screen show when the user comes
        // back.
        refreshCartCount();
    }

    private class MerchantProductsPagerAdapter extends FragmentPagerAdapter {

        public MerchantProductsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public int getCount() {
            return tabNames.length;
        }

        /**
         * Position 0 maps to the profile page and position 1 to the products page; the exception
         * branch is unreachable while getCount stays at 2.
         */
        @Override public Fragment getItem(int position) {
            switch (position) {
                case 0: return new MerchantProfileFragment();
                case 1: return new MerchantProductsFragment();
                default:
                    throw new IllegalStateException("There's no fragment for position "+position);
            }
        }

        @Override public CharSequence getPageTitle(int position) {
            return tabNames[position];
        }
    }

    /**
     * If this merchant has at least one item in the local cart, the API key, user id, product ids
     * and attributes are posted for pricing; with none, a toast is shown and no request is made.
     */
    public void submitOrder() {
        if(session.countProductsByStore(merchantId) > 0) {
            new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(DomoApi.class)
                    .getOrderPriceV4(new ProductOrderRequest(
                            context.getString(R.string.api_key),
                            session.getUser().getUserId(),
                            session.getProductIdsByStore(merchantId),
                            session.getAttributesByStore(merchantId)))
                    .enqueue(new Callback<OrderSummary>() {
                        @Override
                        public void onResponse(Call<OrderSummary> apiCall, Response<OrderSummary> apiResponse) {
                            System.out.println("SUBMIT ORDER CODE: "+apiResponse.code());
                            // Only a 200 reply opens the cart; other codes are printed without
                            // telling the user, and a failed call shows a retry toast.
                            if(apiResponse.code() == 200) {
                                Intent intent = new Intent(context, CartV2Activity.class);
                                // The read is from the activity's intent, not the new one, so this
                                // extra is passed on to the cart screen.
                                intent.putExtra("minimum_order", ViewMerchantProductsActivity.this.intent.getStringExtra("minimum_order"));
                                // Product and attribute ids are fetched from the database again at
                                // reply time, so edits made while the request was in flight are
                                // included.
                                intent.putExtra("product_ids", session.getProductIdsByStore(merchantId));
                                intent.putExtra("attribute_ids", session.getAttributesByStore(merchantId));
                                intent.putExtra("customer_id", session.getUser().getUserId());
                                intent.putExtra("merchant_id", merchantId);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailure(Call<OrderSummary> apiCall, Throwable t) {
                            System.out.print(t.toString());
                            Toast
                                    .makeText(getApplicationContext(), "Server error. Please retry.", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
        } else {
            Toast
                    .makeText(getApplicationContext(), "Please add a product first.", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Concatenating with "" passes text to setText; an int argument would be taken as a string
     * resource id instead of the count.
     */
    public void refreshCartCount() {
        cartCountView.setText("" + session.countProductsByStore(merchantId));
    }
}
