/*
 * Two-tab home screen, POSTS and STORE, built on the customer merchant-profile layout. Both other
 * home screens in the same package send users whose type id reads "2" here. onCreate reads an
 * optional merchant_id extra and wires four shortcuts: coupons, account, posts list and stores
 * list. It then binds HomePagerAdapter to the ViewPager and gives each tab a custom icon-and-title
 * header through setupTabs. Titles and icons are parallel arrays indexed by tab position, and the
 * title array sets the page count. The options menu logs out, and the back key is ignored.
 */
package com.rallerex.domo.activities.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallerex.domo.R;

import app.db.DatabaseHelper;
import app.merchant.ui.MerchantProfileFragment;
import app.merchant.ui.StoreViewFragment;

public class HomeActivity extends AppCompatActivity {
    /**
     * Two entries, so the pager shows exactly two pages; getItem has a case for each index.
     */
    private static final String[] TAB_TITLES = new String[]{
            "POSTS",
            "STORE"
    };
    /**
     * Matched to TAB_TITLES by index; setupTabs reads one icon per tab.
     */
    private static final int[] TAB_ICONS = new int[]{
            R.drawable.icon_posts_sel,
            R.drawable.icon_store_sel
    };

    private Context context;
    private Intent intent;
    private String merchantId;
    private TabLayout tabLayout;
    private TextView unreadText;
    private DatabaseHelper session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_customer_view_merchant_profile);
        context = this;
        session = DatabaseHelper.getInstance(this);
        intent = getIntent();
        // Null when the launching intent carries no merchant_id extra, as with the redirects from
        // the other home screens.
        merchantId = intent.getStringExtra("merchant_id");
        unreadText = (TextView) findViewById(R.id.tvUnread);

        final ImageView couponsButton = findViewById(R.id.toCoupons);
        // Forced visible in code, whatever visibility the layout gives it.
        couponsButton.setVisibility(View.VISIBLE);
        couponsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserViewCouponsActivity.class);
                startActivity(intent);
            }
        });

        ImageView CartCheckBtns = findViewById(R.id.cart_check);

        LinearLayout accountLayout = (LinearLayout) findViewById(R.id.imAccount);
        LinearLayout vendorLayout = (LinearLayout) findViewById(R.id.imVendor);
        LinearLayout lifeLayout = (LinearLayout) findViewById(R.id.imLife);

        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each shortcut starts a new activity and leaves this one on the back stack, where
                // back presses are ignored.
                Intent intent = new Intent(HomeActivity.this, AccountActivity.class);
                startActivity(intent);
            }
        });
        lifeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, PostViewAllActivity.class);
                startActivity(intent);
            }
        });
        vendorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, StoresViewAllActivity.class);
                startActivity(intent);
            }
        });

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new HomeActivity.HomePagerAdapter(getSupportFragmentManager()));
        tabLayout = findViewById(R.id.tab_layout);
        // Builds the POSTS and STORE tabs from getPageTitle. setupTabs below needs them to exist
        // before it can attach custom views.
        tabLayout.setupWithViewPager(viewPager);

        setupTabs(0);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) { }
            // When a tab loses selection, both headers are inflated again from scratch, whichever
            // position is passed.
            @Override public void onTabUnselected(TabLayout.Tab tab) { setupTabs(tab.getPosition()); }
            @Override public void onTabReselected(TabLayout.Tab tab) { }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
    }

    /**
     * For each tab, inflates tab_title_custom and keeps its TextView. It sets the title with two
     * leading spaces and the matching icon drawn on the left. That TextView becomes the tab's
     * custom view.
     */
    private void setupTabs(int position) {
        for (int tab = 0; tab < tabLayout.getTabCount(); tab++) {
            LinearLayout v = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tab_title_custom, null);
            TextView tv = v.findViewById(R.id.tabContent);
            tv.setText("  " + TAB_TITLES[tab]);
            tv.setCompoundDrawablesWithIntrinsicBounds(TAB_ICONS[tab],0,0,0);
            tabLayout.getTabAt(tab).setCustomView(tv);
        }
    }

    /**
     * Maps page 0 to a merchant profile fragment and page 1 to a store view fragment.
     * FragmentPagerAdapter keeps them in the FragmentManager after first creation.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {
        public HomePagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new MerchantProfileFragment();
                case 1:
                    return new StoreViewFragment();
                default:
                    // Any position other than 0 or 1 throws, so adding a third title requires a
                    // new case here.
                    throw new IllegalStateException("There's no fragment for position " + position);
            }
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Default label used by setupWithViewPager before the custom header replaces it.
            return TAB_TITLES[position];
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /* Inflate the menu; this adds items to the action bar if it is present.*/
        getMenuInflater().inflate(R.menu.topnav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.navigation_logout) {
            // Logs the session out and consumes the item; this method starts no other screen and
            // leaves the activity open.
            session.logout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * No super call, so the back key is ignored on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
