/*
 * Merchant orders screen with a bottom bar and two order tabs. onCreate first sends users whose
 * type id is "2" to the user HomeActivity. It then wires the bottom buttons, hides the dine-in
 * button unless CartHelper reports dine-in status "1", and attaches OrdersPagerAdapter to the
 * ViewPager, with the TabLayout following the pager. statusTitles and statusIcons are parallel
 * arrays indexed by tab position, used by both the adapter and setupTabs. The toolbar menu offers
 * logout and customer care, and the hardware back button is ignored.
 */
package com.rallerex.domo.activities.merchant;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.common.CustomerCareActivity;
import com.rallerex.domo.activities.domoV2merchant.MerchantCalendarDineActivity;

import app.db.DatabaseHelper;
import app.ui.fragments.MerchantOrdersFragment;
import app.ui.fragments.OrdersListFragment;
import helpers.CartHelper;

public class MyOrders extends AppCompatActivity {

    private Context context;

    private DatabaseHelper userSession;
    private Intent intent;

    private LinearLayout accountButton;
    private LinearLayout ordersButton;
    private LinearLayout postButton;
    private LinearLayout dineInButton;

    private String userId;
    private TextView unreadText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_order2);

        // access context
        context = this;
        // access user session
        userSession = DatabaseHelper.getInstance(this);
        // access main intent
        intent = getIntent();
        unreadText = findViewById(R.id.tvUnread);
        ImageView cartCheck = findViewById(R.id.cart_check);
        // finish() does not stop onCreate, so the rest of the setup still runs before the activity
        // closes.
        if(userSession.getUser().getUserTypeId().toString().equals("2")){
            startActivity(new Intent(this, com.rallerex.domo.activities.user.HomeActivity.class));
            finish();
        }
        accountButton = findViewById(R.id.imAccount);
        ordersButton = findViewById(R.id.imOrders);
        postButton = findViewById(R.id.imPost);
        dineInButton = findViewById(R.id.imDineIn);

        // Only the exact string "1" shows the dine-in button; any other value hides it.
        if(!CartHelper.getDineInStatus().equals("1")){
            dineInButton.setVisibility(View.GONE);
        } else{
            dineInButton.setVisibility(View.VISIBLE);
        }

        dineInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrders.this, MerchantCalendarDineActivity.class);
                startActivity(intent);
            }
        });

        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "user_id" extra is filled from the userId field.
                Intent intent = new Intent(MyOrders.this, HomeActivity.class);
                intent.putExtra("user_id", userId);
                startActivity(intent);
            }
        });

        ordersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new MyOrders instance is started on top of this one.
                Intent intent = new Intent(MyOrders.this, MyOrders.class);
                startActivity(intent);
            }
        });

        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrders.this, PostAddActivity.class);
                startActivity(intent);
            }
        });

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new OrdersPagerAdapter(getSupportFragmentManager()));

        // setupWithViewPager creates one tab per page, titled by getPageTitle, so setupTabs must
        // run after it because it loops over getTabCount().
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        setupTabs(0);
        // Each time a tab loses selection, setupTabs rebuilds the custom view of every tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setupTabs(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // Clearing the title stops the action bar from drawing its own title text.
        getSupportActionBar().setTitle(null);
    }

    private TabLayout tabLayout;

    /**
     * Both arrays must have the same length, because getCount uses the number of titles and
     * setupTabs reads the icon at the same index.
     */
    private static final String[] statusTitles = {"PENDING", "BILLED"};
    private static final int[] statusIcons = {R.drawable.icon_order_pending_sel, R.drawable.icon_order_billed_sel};

    /**
     * FragmentPagerAdapter keeps each created fragment in the FragmentManager, so getItem is
     * called only when a page's fragment does not exist yet.
     */
    private class OrdersPagerAdapter extends FragmentPagerAdapter {
        public OrdersPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return statusTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the pending list and position 1 the billed list. getCount keeps the
            // pager to these two positions, so the exception is never reached in practice.
            switch (position) {
                case 0:
                    return new OrdersListFragment();
                case 1:
                    return new MerchantOrdersFragment();
            }

            throw new IllegalStateException("There's no fragment for position " + position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return statusTitles[position];
        }
    }

    /**
     * For each tab, this inflates tab_title_custom and sets its TextView as the tab's view. The
     * two leading spaces keep the text clear of the icon at its left; for example, tab 1 reads "
     * BILLED" next to icon_order_billed_sel.
     */
    private void setupTabs(int position) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            LinearLayout tabView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tab_title_custom, null);
            TextView tabContent = tabView.findViewById(R.id.tabContent);
            tabContent.setText("  " + statusTitles[i]);
            tabContent.setCompoundDrawablesWithIntrinsicBounds(statusIcons[i], 0, 0, 0);
            tabLayout.getTabAt(i).setCustomView(tabContent);
        }
    }

    /**
     * Because super is not called, the hardware back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        // do not allow back by physical button
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.topnav, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action bar menu scope
        int action = item.getItemId();
        // Returning true marks the item as handled. This screen starts no navigation after logout.
        if(action == R.id.navigation_logout) {
            userSession.logout();
            return true;
        }
        // Customer care opens on top of this screen, which stays in the back stack.
        if(action == R.id.navigation_customer_care) {
            Intent intent = new Intent(context, CustomerCareActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
