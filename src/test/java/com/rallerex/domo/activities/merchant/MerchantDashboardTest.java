/*
 * Walks the merchant's screens through MerchantFlow's real login screen instead of a seeded
 * session, then reads what the dashboard and the legacy home show. The first test also uses held
 * to check that the push token stored in default preferences reaches the server's user row. The
 * second test first files a complaint as a customer, so the merchant's legacy store tab has one to
 * list. Only login resets the server, so the later sign-ins share its data.
 */
package com.rallerex.domo.activities.merchant;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.click;
import static com.rallerex.domo.AppTestSupport.type;
import static com.rallerex.domo.activities.merchant.MerchantFlow.loaded;
import static com.rallerex.domo.activities.merchant.MerchantFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.CustomerHomeActivityV2;
import com.rallerex.domo.activities.user.ComplaintSubmitActivity;
import com.rallerex.domo.activities.user.StoresViewAllActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.merchant.ui.StoreViewFragment;
import app.ui.fragments.ProfileFragment;

@RunWith(RobolectricTestRunner.class)
public class MerchantDashboardTest {

    /** The dashboard's profile with the store's own posts, the device's push token kept; "Edit profile" leads on. */
    @Test
    public void dashboardShowsProfileAndPostsAndLeadsToSettings() {
        // commit, unlike apply, stores the token at once, before the login below runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pushy_token", "pushy-device-7").commit();
        HomeActivity home = MerchantFlow.login("bakery", "bakery123");
        View profile = MerchantStoreTest.tab(home, 0, ProfileFragment.class);
        // No screen shows the token, so the server's row is polled until the field appears.
        await(() -> MerchantFlow.held("users", "2").has("pushy_token"));
        assertEquals("pushy-device-7", MerchantFlow.held("users", "2").get("pushy_token").getAsString());
        TextView description = profile.findViewById(R.id.tvDescription);
        await(() -> "Fresh bread and pastries baked every morning".contentEquals(description.getText()));
        assertEquals("Sunrise Bakery", ((TextView) profile.findViewById(R.id.tvProfileName)).getText().toString());
        assertEquals(2, loaded(profile.findViewById(R.id.rvPosts)).getAdapter().getItemCount());

        ProfileEditActivity settings = tap(home, profile.findViewById(R.id.btEditProfile), ProfileEditActivity.class);
        TextView name = settings.findViewById(R.id.store_name);
        await(() -> "Sunrise Bakery".contentEquals(name.getText()));
    }

    /**
     * The legacy home as the merchant opens it: its store tab shows name and address, lists
     * the products and the complaint a customer has just filed on the complaint screen.
     */
    @Test
    public void legacyHomeShowsTheStoreAndItsProducts() {
        // This call resets the server; the signIn calls that follow keep its data, so the
        // customer's complaint is still there when the merchant looks.
        MerchantFlow.login("bakery", "bakery123");
        CustomerHomeActivityV2 customer = MerchantFlow.signIn("alice", "alice123", CustomerHomeActivityV2.class);
        ComplaintSubmitActivity complaint = MerchantFlow.start(ComplaintSubmitActivity.class,
                new Intent(customer, ComplaintSubmitActivity.class));
        type(complaint, R.id.content, "Late delivery, cold croissants");
        click(complaint, R.id.submit);
        // After submitting, the complaint screen must start StoresViewAllActivity; next asserts
        // that class before building it.
        MerchantFlow.next(complaint, StoresViewAllActivity.class);

        HomeActivity home = MerchantFlow.signIn("bakery", "bakery123", HomeActivity.class);
        com.rallerex.domo.activities.user.HomeActivity legacy = MerchantFlow.start(com.rallerex.domo.activities.user.HomeActivity.class,
                new Intent(home, com.rallerex.domo.activities.user.HomeActivity.class));
        ((ViewPager) legacy.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Idling lets the pager create the fragment for page 1 before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        View store = null;
        // Keeps the view of the StoreViewFragment among the attached fragments. If there is none,
        // store stays null and the findViewById below fails.
        for (Fragment tab : legacy.getSupportFragmentManager().getFragments()) {
            store = tab instanceof StoreViewFragment ? tab.getView() : store;
        }
        TextView address = store.findViewById(R.id.store_address);
        await(() -> "Unit 5, Jalan Gadong, Bandar Seri Begawan".contentEquals(address.getText()));
        assertEquals("Sunrise Bakery", ((TextView) store.findViewById(R.id.store_name)).getText().toString());

        ProductsViewActivity products = tap(legacy, store.findViewById(R.id.view_products), ProductsViewActivity.class);
        // The three seed products are the same ones the merchant home's products tab lists.
        assertEquals(3, loaded(products.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());

        ComplaintsViewActivity complaints = tap(legacy, store.findViewById(R.id.view_complaints), ComplaintsViewActivity.class);
        // Row 0 holds the complaint filed at the start of this test.
        assertEquals("Late delivery, cold croissants", ((TextView) MerchantFlow.row(complaints.findViewById(R.id.rvComplaints),
                0, R.id.complaint_content)).getText().toString());
    }
}
