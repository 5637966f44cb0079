/*
 * Opens CustomerHomeActivity and GlobalStoreActivity directly and checks how each behaves for the
 * two kinds of saved login. For the customer login, both finish at once and hand off to
 * HomeActivity, whose four buttons are then checked one by one. For the store login, both stay
 * open as pagers: one shows the store's own profile and orders button, and the other shows the
 * Explore store list on page 1.
 */
package com.rallerex.domo.activities.user;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.BrowsingSupport.layOut;
import static com.rallerex.domo.BrowsingSupport.open;
import static com.rallerex.domo.BrowsingSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.db.DatabaseHelper;
import app.merchant.ui.ExploreFragment;

/** The legacy home shells (no screen opens CustomerHomeActivity or GlobalStoreActivity; started through their manifest entries). */
@RunWith(RobolectricTestRunner.class)
public class LegacyHomesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    /**
     * Returns the class name of the next activity the given one started. Robolectric removes each
     * intent as it is read, so successive clicks on one screen are checked in order.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void customerShellsLeadToTheCustomerHomeWhoseButtonsOpenCouponsPostsAndStores() {
        // Uses "2" as the third argument, the customer login; the store test below uses "1".
        DatabaseHelper.getInstance(app).saveUser("alice", "1", "2");
        CustomerHomeActivity shell = open(CustomerHomeActivity.class, new Intent());
        // A finishing shell plus a started HomeActivity shows that the shell only forwards.
        assertTrue(shell.isFinishing());
        assertEquals(HomeActivity.class.getName(), next(shell));
        GlobalStoreActivity global = open(GlobalStoreActivity.class, new Intent());
        assertTrue(global.isFinishing());
        assertEquals(HomeActivity.class.getName(), next(global));

        HomeActivity home = open(HomeActivity.class, new Intent());
        home.findViewById(R.id.toCoupons).performClick();
        assertEquals(UserViewCouponsActivity.class.getName(), next(home));
        home.findViewById(R.id.imLife).performClick();
        assertEquals(PostViewAllActivity.class.getName(), next(home));
        home.findViewById(R.id.imVendor).performClick();
        assertEquals(StoresViewAllActivity.class.getName(), next(home));
        home.findViewById(R.id.imAccount).performClick();
        assertEquals(AccountActivity.class.getName(), next(home));
    }

    @Test
    public void forAStoreAccountTheShellsListItsStoreAndTheStores() {
        DatabaseHelper.getInstance(app).saveUser("bakery", "2", "1");
        CustomerHomeActivity shell = open(CustomerHomeActivity.class, new Intent());
        ViewPager pager = shell.findViewById(R.id.view_pager);
        // Page 1 of the store login's pager shows the store's name and address once its details
        // load, hence the wait on the name.
        pager.setCurrentItem(1);
        layOut(pager);
        TextView storeName = shell.findViewById(R.id.store_name);
        await(() -> "Sunrise Bakery".equals(storeName.getText().toString()));
        assertEquals("Unit 5, Jalan Gadong, Bandar Seri Begawan", ((TextView) shell.findViewById(R.id.store_address)).getText().toString());
        shell.findViewById(R.id.imOrders).performClick();
        // The orders button leads to the merchant-side MyOrders, not the customer one.
        assertEquals(com.rallerex.domo.activities.merchant.MyOrders.class.getName(), next(shell));

        GlobalStoreActivity global = open(GlobalStoreActivity.class, new Intent());
        ViewPager globalPager = global.findViewById(R.id.view_pager);
        globalPager.setCurrentItem(1);
        layOut(globalPager);
        RecyclerView stores = explore(global).getView().findViewById(R.id.rvStores);
        await(() -> stores.getAdapter() != null);
        // The four stores are listed in alphabetical order.
        assertEquals(List.of("DomoGo Delivery", "Kampong Noodle House", "Moonlight Cafe", "Sunrise Bakery"),
                texts(stores, R.id.merchant_name));
    }

    /**
     * Finds the ExploreFragment among the activity's fragments. If the pager has not created one,
     * it fails the test with an AssertionError.
     */
    private static Fragment explore(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExploreFragment) {
                return f;
            }
        }
        throw new AssertionError("no explore page");
    }
}
