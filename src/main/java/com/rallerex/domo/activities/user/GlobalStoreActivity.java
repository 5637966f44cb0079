/*
 * Tabbed screen with three swipeable pages, an orders list, an explore page and a stats page,
 * shown under the titles LIFE, FOOD and STYLE. onCreate sends users whose type id reads "2" to
 * HomeActivity. It then wires the orders and new-post shortcuts and binds GlobalStorePagerAdapter
 * to the ViewPager. It also links the TabLayout and gives each tab an icon-and-title header
 * through setupTabs. Titles and icons are parallel arrays indexed by tab position, and the title
 * array also fixes the page count. Logout is in the options menu, and the back key is swallowed.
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
import app.merchant.ui.MerchantOrdersFragment2;
import app.ui.fragments.StatsFragment;
import app.merchant.ui.ExploreFragment;

public class GlobalStoreActivity extends AppCompatActivity {

    /**
     * Length drives getCount; each index must have an icon in TAB_ICONS and a case in getItem.
     */
    private static final String[] TAB_TITLES = new String[]{
            "LIFE",
            "FOOD",
            "STYLE"
    };
    /**
     * Read by index for every tab in setupTabs, so it cannot be shorter than TAB_TITLES.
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
    private LinearLayout accountLayout;
    private LinearLayout ordersLayout;
    private LinearLayout postLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_store);
        context = this;
        session = DatabaseHelper.getInstance(this);
        intent = getIntent();
        unreadText = (TextView) findViewById(R.id.tvUnread);

        ImageView CartCheckBtns = findViewById(R.id.cart_check);

        // finish() does not return from onCreate, so the layouts, pager and toolbar below are
        // still set up for users who are redirected.
        if (session.getUser().getUserTypeId().toString().equals("2")){
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }

        accountLayout = (LinearLayout) findViewById(R.id.imAccount);
        ordersLayout = (LinearLayout) findViewById(R.id.imOrders);
        postLayout = (LinearLayout) findViewById(R.id.imPost);
        // Opens the orders screen; this activity stays underneath it.
        ordersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GlobalStoreActivity.this, MyOrders.class);
                startActivity(intent);
            }
        });

        postLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GlobalStoreActivity.this, PostAddActivity.class);
                new androidx.appcompat.app.AlertDialog.Builder(GlobalStoreActivity.this);
                startActivity(intent);
            }
        });

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new GlobalStoreActivity.GlobalStorePagerAdapter(getSupportFragmentManager()));
        tabLayout = findViewById(R.id.tab_layout);
        // Tabs are created here from the adapter's page titles. setupTabs depends on them
        // existing, so this order must hold.
        tabLayout.setupWithViewPager(viewPager);

        setupTabs(0);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) { }
            // Losing selection on any tab triggers a rebuild of every header, not just the one at
            // the given position.
            @Override public void onTabUnselected(TabLayout.Tab tab) { setupTabs(tab.getPosition()); }
            @Override public void onTabReselected(TabLayout.Tab tab) { }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
    }

    /**
     * Inflates one tab_title_custom layout per tab and keeps only its TextView as the custom view.
     * The title gets two leading spaces to separate it from the icon set on its left side.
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
     * Creates each page's fragment on first demand. FragmentPagerAdapter then keeps it in the
     * FragmentManager instead of calling getItem again.
     */
    private class GlobalStorePagerAdapter extends FragmentPagerAdapter {
        public GlobalStorePagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new MerchantOrdersFragment2();
                case 1:
                    return new ExploreFragment();
                case 2:
                    return new StatsFragment();
                default:
                    // Reached only if the pager asks for a position with no case, for example 3 if
                    // TAB_TITLES grew without a new branch.
                    throw new IllegalStateException("There's no fragment for position " + position);
            }
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Default tab label, later covered by the custom view that setupTabs installs.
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
            // Handles only the logout item. Other ids fall through to the base class, and this
            // branch leaves the activity open.
            session.logout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deliberately empty and without super, so pressing back does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
