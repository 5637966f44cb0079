/*
 * Tabbed home screen with three swipeable pages under the titles LIFE, FOOD and STYLE, plus
 * shortcuts to coupons, orders and a new post. onCreate checks the session user's type id first
 * and sends users whose id reads "2" to HomeActivity. It then wires the shortcut layouts and
 * attaches CustomerPagerAdapter to the ViewPager. Finally it links the TabLayout and lets
 * setupTabs replace each tab header with an icon-and-title view. TAB_TITLES and TAB_ICONS are read
 * in parallel by tab position. The options menu offers logout, and the back key is ignored.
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
import com.rallerex.domo.activities.merchant.MyOrders;
import com.rallerex.domo.activities.merchant.PostAddActivity;

import app.db.DatabaseHelper;
import app.ui.fragments.ProfileFragment;
import app.ui.fragments.StatsFragment;
import app.merchant.ui.StoreViewFragment;

public class CustomerHomeActivity extends AppCompatActivity {
    /**
     * Its length is the page count returned by getCount. Each index must line up with TAB_ICONS
     * and with a case in getItem.
     */
    private static final String[] TAB_TITLES = new String[]{
            "LIFE",
            "FOOD",
            "STYLE"
    };
    /**
     * Needs at least as many entries as TAB_TITLES, since setupTabs reads TAB_ICONS[tab] for every
     * tab.
     */
    private static final int[] TAB_ICONS = new int[]{
            R.drawable.icon_posts_sel,
            R.drawable.icon_store_sel,
            R.drawable.icon_stats_sel
    };

    private Context context;
    private Intent intent;
    private TabLayout tabLayout;
    private TextView unreadText;
    private DatabaseHelper session;
    private ImageView couponsButton;
    private LinearLayout accountLayout;
    private LinearLayout ordersLayout;
    private LinearLayout postLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_home);

        context = this;
        session = DatabaseHelper.getInstance(this);
        intent = getIntent();
        unreadText = (TextView) findViewById(R.id.tvUnread);

        couponsButton = findViewById(R.id.toCoupons);
        couponsButton.setVisibility(View.VISIBLE);
        couponsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserViewCouponsActivity.class);
                startActivity(intent);
            }
        });

        ImageView CartCheckBtns = findViewById(R.id.cart_check);

        // finish() only schedules the close, so the rest of onCreate still runs for these users
        // before HomeActivity takes over.
        if (session.getUser().getUserTypeId().toString().equals("2")){
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }

        accountLayout = (LinearLayout) findViewById(R.id.imAccount);
        ordersLayout = (LinearLayout) findViewById(R.id.imOrders);
        postLayout = (LinearLayout) findViewById(R.id.imPost);
        ordersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CustomerHomeActivity.this, MyOrders.class);
                startActivity(intent);
            }
        });

        postLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CustomerHomeActivity.this, PostAddActivity.class);
                new androidx.appcompat.app.AlertDialog.Builder(CustomerHomeActivity.this);
                startActivity(intent);
            }
        });
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new CustomerPagerAdapter(getSupportFragmentManager()));
        tabLayout = findViewById(R.id.tab_layout);
        // setupWithViewPager creates one tab per adapter page, titled from getPageTitle. setupTabs
        // must therefore run after it, or getTabCount would be zero and no header would be
        // customised.
        tabLayout.setupWithViewPager(viewPager);

        setupTabs(0);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) { }
            // Each time a tab loses selection, every header is rebuilt. For example, swiping from
            // FOOD to STYLE calls setupTabs(1), which inflates fresh views for all three tabs.
            @Override public void onTabUnselected(TabLayout.Tab tab) { setupTabs(tab.getPosition()); }
            @Override public void onTabReselected(TabLayout.Tab tab) { }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
    }

    /**
     * For each existing tab, inflates tab_title_custom, takes its TextView and sets the title
     * padded with two leading spaces. It puts the matching icon on the left at its intrinsic size.
     * Only that TextView, not the inflated LinearLayout, becomes the tab's custom view.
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
     * FragmentPagerAdapter keeps fragments it has made in the FragmentManager, so getItem is only
     * asked for a page whose fragment does not exist yet.
     */
    private class CustomerPagerAdapter extends FragmentPagerAdapter {
        public CustomerPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new ProfileFragment();
                case 1:
                    return new StoreViewFragment();
                case 2:
                    return new StatsFragment();
                default:
                    // Any position from TAB_TITLES.length upward throws, so a new title needs a
                    // matching case here.
                    throw new IllegalStateException("There's no fragment for position " + position);
            }
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the default tab text that setupWithViewPager uses before setupTabs swaps in
            // custom views.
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
        // Only the session is logged out here; this method neither finishes the activity nor
        // starts another screen.
        if (id == R.id.navigation_logout) {
            session.logout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty body without calling super, so the back key does nothing and this screen is left only
     * through its shortcuts or other navigation.
     */
    @Override
    public void onBackPressed() {
    }
}
