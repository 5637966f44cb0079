/*
 * Shows one merchant's page as two swipeable tabs, with a cart badge and a checkout button. The
 * tab labelled POSTS shows MerchantProfileFragment and the tab labelled MENU shows
 * MerchantProductsFragment2. onCreate first resolves merchantId, from a deep link whose host
 * matches a fixed value or else from the "merchant_id" extra, and a deep link whose categoryIds is
 * "1" hands off to ViewMerchantProductsActivity. It then sends a view-log request, wires the
 * navigation buttons, builds the tabs and opens the menu tab when the "flag" extra is "store". The
 * badge and submitOrder both read the per-store item count from the local DatabaseHelper, so
 * merchantId must be set before either runs.
 */
package com.rallerex.domo.activities.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.rallerex.domo.models.requests.ItemLogRequest;
import com.rallerex.domo.models.requests.ProductOrderRequest;
import com.rallerex.domo.models.responses.MinOrderResponse;
import com.rallerex.domo.models.responses.OrderSummary;

import api.DomoApi;
import app.db.DatabaseHelper;
import app.merchant.ui.MerchantProductsFragment2;
import app.merchant.ui.MerchantProfileFragment;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.ArrayList;

public class ViewMerchantDetailsActivity extends AppCompatActivity {

    private TextView unreadView, cartCountView;
    private String flag;
    /**
     * Key for every local cart query and server request on this screen; it stays null when neither
     * the deep link nor the launching intent supplies it.
     */
    private String merchantId;
    private TabLayout tabLayout;
    private ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * Index-aligned with tabIcons, where index 0 is the POSTS page and index 1 the MENU page;
     * getCount uses this length, so both arrays must stay the same size as the pager's pages.
     */
    private static final String[] tabNames = new String[]{"POSTS", "MENU"};
    private static final int[] tabIcons = new int[]{R.drawable.icon_posts_sel, R.drawable.icon_store_sel};
    /**
     * Shared DatabaseHelper instance that holds the signed-in user and the locally stored cart.
     */
    private DatabaseHelper session;

    private Context context;
    private Intent intent;

    /**
     * Replaces the label of every tab with a custom TextView carrying the name from tabNames and
     * the icon from tabIcons at the same index. It must run after setupWithViewPager, because the
     * tabs exist only from then on, and the loop covers all tabs whatever pos is.
     */
    private void populateTabs(int pos) {
        for(int i = 0; i < tabLayout.getTabCount(); i++) {
            LinearLayout tab = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tab_title_custom, null);
            TextView content = tab.findViewById(R.id.tabContent);
            content.setText("  "+tabNames[i]);
            content.setCompoundDrawablesWithIntrinsicBounds(tabIcons[i],0,0,0);
            // getTabAt cannot return null here because i stays below getTabCount.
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
        // Kept in a field because submitOrder later reads the "minimum_order" extra from this
        // launching intent inside a network callback.
        intent = getIntent();

        // Store deep link: category "1" opens the product view instead
        Uri deeplink = getIntent().getData();
        // Only URIs whose host, lowercased, equals the fixed host are treated as store links; any
        // other data URI is ignored and the extras are used instead.
        if(deeplink != null) {
            if(deeplink.getHost().toLowerCase().equals("links.example")) {
                // getQueryParameter returns null when the link has no merchantId, in which case
                // the extra read below fills it.
                merchantId = deeplink.getQueryParameter("merchantId");
                String categoryId = deeplink.getQueryParameter("categoryIds");
                if(categoryId != null) {
                    categoryId = categoryId.trim();
                    Toast.makeText(context, categoryId, Toast.LENGTH_LONG).show();
                    // The value is trimmed first, so a parameter of " 1 " also redirects, while
                    // "01" or "1,2" do not. finish() only asks the system to close this activity,
                    // so the rest of onCreate still runs before it goes away.
                    if(categoryId.equals("1")) {
                        Intent viewIntent = new Intent(context, ViewMerchantProductsActivity.class);
                        viewIntent.putExtra("merchant_id", merchantId);
                        context.startActivity(viewIntent);
                        finish();
                    }
                }
            }
        }

        // Fallback for when there was no deep link, the host did not match, or the link lacked
        // merchantId.
        if(merchantId == null) {
            merchantId = intent.getStringExtra("merchant_id");
        }

        // Read once here and checked after the tabs are built, to choose the starting page.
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

        // Checkout does not navigate directly; submitOrder first asks the server to price the cart
        // and only opens the cart screen on success.
        checkOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrder();
            }
        });

        LinearLayout accountBtn = findViewById(R.id.imAccount);
        LinearLayout vendorBtn = findViewById(R.id.imVendor);
        LinearLayout lifeBtn = findViewById(R.id.imLife);

        // Sends a log entry for this merchant carrying the API key, the user id, the literal "1"
        // and merchantId. The call is asynchronous and onCreate does not wait for it; on success
        // only the status code is printed.
        new Retrofit.Builder()
                        .baseUrl(getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(DomoApi.class)
                        .logActivity(new ItemLogRequest(getString(R.string.api_key), session.getUser().getUserId(), "1", merchantId))
                        .enqueue(new Callback<MinOrderResponse>() {
                            @Override
                            public void onResponse(Call<MinOrderResponse> apiCall, Response<MinOrderResponse> apiResponse) {
                                System.out.println(apiResponse.code());
                                System.out.println("Ani!");
                                if(apiResponse.code() == 200) {
                                    System.out.println("LOGGED");
                                }
                            }

                            @Override
                            public void onFailure(Call<MinOrderResponse> apiCall, Throwable t) {

                                System.out.println(t);
                                Toast
                                        .makeText(getApplicationContext(), "You have not added any delivery address.", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });

        accountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViewMerchantDetailsActivity.this, AccountActivity.class);
                startActivity(intent);
            }
        });

        lifeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViewMerchantDetailsActivity.this, PostViewAllActivity.class);
                startActivity(intent);
            }
        });

        vendorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViewMerchantDetailsActivity.this, StoresViewAllActivity.class);
                startActivity(intent);
            }
        });

        ViewPager viewPager = this.findViewById(R.id.view_pager);
        // The adapter must be set before setupWithViewPager so that TabLayout creates one tab per
        // page, titled from getPageTitle.
        viewPager.setAdapter(new MerchantDetailsPagerAdapter(getSupportFragmentManager()));

        tabLayout = this.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        // Swaps the plain titles just created for icon-and-text custom views.
        populateTabs(0);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            // Each time a tab loses selection, all custom tab views are rebuilt, not only the one
            // passed in.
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

        // Clears the toolbar title, which would otherwise show the activity label.
        this.getSupportActionBar().setTitle(null);

        // Index 1 is the MENU page; any other flag value, or a missing flag, leaves the pager on
        // its first page.
        if(flag != null &&  flag.equals("store")) {
            tabLayout.getTabAt(1).select();
        }

        // Sets the badge right away; onPostResume repeats this each time the screen comes back to
        // the front.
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
        // The logout item calls session.logout() and consumes the click; every other item falls
        // through to the default handling.
        if (item.getItemId() == R.id.navigation_logout) {
            session.logout();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Refreshes the badge so it reflects items added or removed on another screen, such as the
        // cart, while this one was in the background.
        refreshCartCount();
    }

    private class MerchantDetailsPagerAdapter extends FragmentPagerAdapter {

        public MerchantDetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public int getCount() {
            return tabNames.length;
        }

        /**
         * Position 0 gives the profile page and position 1 the products page. Because getCount is
         * 2, the default branch is reached only if tabNames grows without a matching case here.
         */
        @Override public Fragment getItem(int position) {
            switch (position) {
                case 0: return new MerchantProfileFragment();
                case 1: return new MerchantProductsFragment2();
                default:
                    throw new IllegalStateException("There's no fragment for position "+position);
            }
        }

        @Override public CharSequence getPageTitle(int position) {
            return tabNames[position];
        }
    }

    /**
     * Guards on the local item count for this merchant, then posts the user id, product ids and
     * attributes to the pricing endpoint. With zero items it only shows a toast and sends nothing.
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
                            // Only status 200 leads on to the cart; any other status is printed,
                            // and the user stays on this page with no message.
                            if(apiResponse.code() == 200) {
                                Intent intent = new Intent(context, CartV2Activity.class);
                                // "minimum_order" is passed on from the activity's own intent.
                                intent.putExtra("minimum_order", ViewMerchantDetailsActivity.this.intent.getStringExtra("minimum_order"));
                                // The ids are read again from the database when the response
                                // arrives, so the cart screen gets the cart as it is then, not
                                // necessarily what was priced.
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
     * The empty-string concatenation turns the count into text. Passing the int straight to
     * setText would make Android treat it as a string resource id, so a count of 3 would look up
     * resource 3.
     */
    public void refreshCartCount() {
        cartCountView.setText("" + session.countProductsByStore(merchantId));
    }
}
