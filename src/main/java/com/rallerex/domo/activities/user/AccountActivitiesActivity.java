/*
 * Shows a three-page tabbed screen of order lists, with a toolbar holding a logout item and a
 * bottom bar leading to other screens. onCreate first reapplies the saved language so that
 * resource strings resolve in it. It then binds a ViewPager to the inner pager adapter, links the
 * TabLayout to that pager and replaces each tab's view with a custom title. The one-based
 * "openTab" intent extra picks the starting page. Back and every bottom-bar click start another
 * activity and finish this one.
 */
package com.rallerex.domo.activities.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

import app.db.DatabaseHelper;
import app.fragments.PendingSettlementFragment;
import app.merchant.ui.MerchantOrdersFeedFragment;
import app.merchant.ui.MerchantOrdersFragment;

import com.google.android.material.tabs.TabLayout;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.ViewAllStoresCategoriesV2Activity;

import java.util.Locale;

/**
 * The context, session and launch Intent fields are assigned in onCreate and stay null until then.
 */
public class AccountActivitiesActivity extends AppCompatActivity {

    private Context context;
    /**
     * This is the singleton from DatabaseHelper.getInstance, and in this class it is used only by
     * the logout menu item.
     */
    private DatabaseHelper userSession;
    private Intent launchIntent;
    private TabLayout tabLayout;
    private TextView unreadLabel;
    private static final int[] tabIcons = new int[]{
            R.drawable.icon_order_pending_sel,
            R.drawable.icon_order_billed_sel,
            R.drawable.icon_dine_in
    };

    // Called to reload language from shared prefferences
    private void loadSavedLanguage() {
        // The "Settings" file and "My Lang" key are shared with AccountActivity, whose language
        // dialog writes them, so a choice made there applies here too.
        SharedPreferences pref = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // An empty default produces a Locale with no language. When nothing has been saved yet,
        // the device locale is left as it is.
        String language = pref.getString("My Lang", "");
        if (language.isEmpty()) {
            return;
        }

        // applyLanguage also writes the code back to preferences; here it is the value just read,
        // so the stored state ends up the same.
        applyLanguage(language);
    }

    /**
     * Sets the JVM default locale and pushes a Configuration carrying it into the base context's
     * resources, so later getString calls and inflations resolve in that language. It then stores
     * the code with apply(), which writes asynchronously. Views inflated before this call keep
     * their old text.
     */
    private void applyLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        SharedPreferences prefs = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("My Lang", language);
        editor.apply();
    }

    /**
     * Rebuilds the label of every tab from current resources. For each tab, a tab_title_custom
     * layout is inflated and its tabContent TextView becomes the tab's custom view. tabTitles is
     * indexed by tab position, so there must be no more tabs than its three entries.
     */
    private void updateTabTitles(int position) {
        String[] tabTitles = {
                this.getResources().getString(R.string.pending_order),
                this.getResources().getString(R.string.completed_order),
                this.getResources().getString(R.string.dine_in_order)
        };

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            LinearLayout tabBase = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tab_title_custom, null);
            TextView tvTabTitle = tabBase.findViewById(R.id.tabContent);
            tvTabTitle.setText(tabTitles[i]);
            tabLayout.getTabAt(i).setCustomView(tvTabTitle);
        }
    }

    @Override
    public void onBackPressed(){
        // Back starts AccountActivity fresh instead of popping the stack, and finishing keeps this
        // screen off the stack.
        Intent accountIntent = new Intent(context, AccountActivity.class);
        startActivity(accountIntent);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView so the layout's strings inflate in the saved locale.
        loadSavedLanguage();
        setContentView(R.layout.activity_user_profile_activities);

        // Important context property
        this.context = this;
        this.userSession = DatabaseHelper.getInstance(this);
        this.launchIntent = getIntent();
        this.unreadLabel = (TextView) this.findViewById(R.id.tvUnread);

        final ImageView home = (ImageView) findViewById(R.id.homeBtn);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent merchantHomeIntent = new Intent(context, AccountActivity.class);
                startActivity(merchantHomeIntent);
                finish();
            }
        });

        ImageView shoppingCart = this.findViewById(R.id.cart_check);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new AccountActivitiesPagerAdapter(getSupportFragmentManager()));
        // openTab is one-based and defaults to 1, so a missing extra opens page 0; for example
        // openTab=3 selects page 2. ViewPager clamps values outside the adapter's range to the
        // first or last page.
        viewPager.setCurrentItem(launchIntent.getIntExtra("openTab", 1) - 1);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // setupWithViewPager recreates the tabs from getPageTitle, so the custom title views must
        // be applied after it or they would be replaced.
        tabLayout.setupWithViewPager(viewPager);
        updateTabTitles(0);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Each tab change rebuilds the title views of all tabs through updateTabTitles.
                updateTabTitles(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // A null title keeps the activity label off the toolbar.
        getSupportActionBar().setTitle(null);
        LinearLayout imHome = (LinearLayout) this.findViewById(R.id.imAccount);
        LinearLayout imVendor = (LinearLayout) findViewById(R.id.imVendor);
        LinearLayout imLife = (LinearLayout) this.findViewById(R.id.imLife);

        imHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(context, AccountActivity.class);
                startActivity(newIntent);
                finish();
            }
        });

        imLife.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(context, PostViewAllActivity.class);
                startActivity(newIntent);
                finish();
            }
        });

        imVendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(context, ViewAllStoresCategoriesV2Activity.class);
                startActivity(newIntent);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.topnav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The logout item is consumed here, and any other item falls through to the default
        // handling.
        if (item.getItemId() == R.id.navigation_logout) {
            this.userSession.logout();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * This is a non-static inner class so its field initializer can call the activity's
     * getResources(). The titles are fixed in whatever locale is active when the adapter is built.
     */
    private class AccountActivitiesPagerAdapter extends FragmentPagerAdapter {

        String[] tabTitles = new String[]{
                getResources().getString(R.string.pending_order),
                getResources().getString(R.string.completed_order),
                getResources().getString(R.string.dine_in_order)
        };

        public AccountActivitiesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows the title array (three), so getItem needs a case for each
            // index below it.
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment for a position yet.
            // Positions 0 to 2 map to the three fragments in tab order, and any other index
            // throws.
            switch (position) {
                case 0:
                    return new MerchantOrdersFragment();
                case 1:
                    return new MerchantOrdersFeedFragment();
                case 2:
                    return new PendingSettlementFragment();
                default:
                    throw new IllegalStateException("There's no fragment for position " + position);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
