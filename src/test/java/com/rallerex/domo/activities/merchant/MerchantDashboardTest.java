package com.rallerex.domo.activities.merchant;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.activities.merchant.MerchantFlow.loaded;
import static com.rallerex.domo.activities.merchant.MerchantFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rallerex.domo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.merchant.ui.StoreViewFragment;
import app.ui.fragments.ProfileFragment;

@RunWith(RobolectricTestRunner.class)
public class MerchantDashboardTest {

    /** J12: the dashboard's profile with the store's own posts; "Edit profile" leads to the store profile. */
    @Test
    public void dashboardShowsProfileAndPostsAndLeadsToSettings() {
        HomeActivity home = MerchantFlow.login("bakery", "bakery123");
        View profile = MerchantStoreTest.tab(home, 0, ProfileFragment.class);
        TextView description = profile.findViewById(R.id.tvDescription);
        await(() -> "Fresh bread and pastries baked every morning".contentEquals(description.getText()));
        assertEquals("Sunrise Bakery", ((TextView) profile.findViewById(R.id.tvProfileName)).getText().toString());
        assertEquals(2, loaded(profile.findViewById(R.id.rvPosts)).getAdapter().getItemCount());

        ProfileEditActivity settings = tap(home, profile.findViewById(R.id.btEditProfile), ProfileEditActivity.class);
        TextView name = settings.findViewById(R.id.store_name);
        await(() -> "Sunrise Bakery".contentEquals(name.getText()));
    }

    /** J13: the legacy home as the merchant opens it: its store tab shows name and address and lists the products. */
    @Test
    public void legacyHomeShowsTheStoreAndItsProducts() {
        HomeActivity home = MerchantFlow.login("bakery", "bakery123");
        com.rallerex.domo.activities.user.HomeActivity legacy = MerchantFlow.start(com.rallerex.domo.activities.user.HomeActivity.class,
                new Intent(home, com.rallerex.domo.activities.user.HomeActivity.class));
        ((ViewPager) legacy.findViewById(R.id.view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View store = null;
        for (Fragment tab : legacy.getSupportFragmentManager().getFragments()) {
            store = tab instanceof StoreViewFragment ? tab.getView() : store;
        }
        TextView address = store.findViewById(R.id.store_address);
        await(() -> "Unit 5, Jalan Gadong, Bandar Seri Begawan".contentEquals(address.getText()));
        assertEquals("Sunrise Bakery", ((TextView) store.findViewById(R.id.store_name)).getText().toString());

        ProductsViewActivity products = tap(legacy, store.findViewById(R.id.view_products), ProductsViewActivity.class);
        assertEquals(3, loaded(products.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
    }
}
