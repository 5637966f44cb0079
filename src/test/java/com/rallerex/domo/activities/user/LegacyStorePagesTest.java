/*
 * Walks the customer through the legacy store screens reached from Explore. One is a simple store
 * with posts and a product page whose add dialog puts units into the local cart. The other is a
 * menu store whose categories lead to a dish list and an options screen. Each test checks what the
 * local cart database records and what the cart intent carries, then opens a screen no other
 * screen starts, using the same store data.
 */
package com.rallerex.domo.activities.user;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.awaitStarted;
import static com.rallerex.domo.BrowsingSupport.follow;
import static com.rallerex.domo.BrowsingSupport.layOut;
import static com.rallerex.domo.BrowsingSupport.open;
import static com.rallerex.domo.BrowsingSupport.row;
import static com.rallerex.domo.BrowsingSupport.tap;
import static com.rallerex.domo.BrowsingSupport.texts;
import static com.rallerex.domo.BrowsingSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.db.DatabaseHelper;
import app.merchant.ui.ExploreFragment;

/** Explore, legacy store pages, menu category list, product options. */
@RunWith(RobolectricTestRunner.class)
public class LegacyStorePagesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The local cart database. Assertions read its comma-separated product ids and attribute
     * strings per store id.
     */
    private DatabaseHelper cart;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        cart = DatabaseHelper.getInstance(app);
        cart.saveUser("alice", "1", "2");
    }

    /** The page's view of the fragment the pager shows at this position. */
    private static android.view.View page(FragmentActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Switches the page and lays out the pager so the page's fragment has a view.
        // FragmentPagerAdapter marks only the current page menu-visible, which picks it out from
        // the kept neighbours.
        pager.setCurrentItem(position);
        layOut(pager);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isMenuVisible() && f.getView() != null) {
                return f.getView();
            }
        }
        // Reached only when no menu-visible fragment had a view after layout.
        throw new AssertionError("no page " + position);
    }

    private static Intent explore(String store) {
        StoresViewAllActivity stores = open(StoresViewAllActivity.class, new Intent());
        ExploreFragment explore = (ExploreFragment) stores.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView list = explore.getView().findViewById(R.id.rvStores);
        await(() -> list.getAdapter() != null);
        // Checks the full Explore list before tapping, so a missing or extra store fails here
        // rather than in the tap.
        assertEquals(List.of("DomoGo Delivery", "Kampong Noodle House", "Moonlight Cafe", "Sunrise Bakery"),
                texts(list, R.id.merchant_name));
        tap(list, R.id.merchant_name, store);
        return shadowOf(stores).getNextStartedActivity();
    }

    @Test
    public void simpleStoreFromExploreShowsPostsAndProductsAndChecksOut() {
        ViewMerchantProductsActivity store = follow(explore("Sunrise Bakery"), ViewMerchantProductsActivity.class);
        android.view.View posts = page(store, 0);
        await(() -> "Sunrise Bakery".equals(((TextView) posts.findViewById(R.id.tvProfileName)).getText().toString()));
        RecyclerView postList = posts.findViewById(R.id.rvPosts);
        // The bakery's posts page shows two posts.
        await(() -> postList.getAdapter() != null && postList.getAdapter().getItemCount() == 2);

        RecyclerView products = page(store, 1).findViewById(R.id.product_list);
        await(() -> products.getAdapter() != null);
        assertEquals(List.of("Butter Croissant", "Chocolate Muffin"), texts(products, R.id.product_name));
        touch(products, R.id.product_name, "Chocolate Muffin", R.id.linearLayout4);
        Dialog add = ShadowDialog.getLatestDialog();
        // Each tap on add raises the quantity by one, so two taps and add_cart put product "2" in
        // twice, recorded as "2,2".
        add.findViewById(R.id.add).performClick();
        add.findViewById(R.id.add).performClick();
        add.findViewById(R.id.add_cart).performClick();
        assertEquals("2,2", cart.getProductIdsByStore("2"));

        store.findViewById(R.id.go_cart).performClick();
        Intent checkout = awaitStarted(store);
        assertEquals(CartV2Activity.class.getName(), checkout.getComponent().getClassName());
        // The cart intent carries the ids as the same comma-separated string the database returns.
        assertEquals("2,2", checkout.getStringExtra("product_ids"));
        assertEquals("2", checkout.getStringExtra("merchant_id"));

        // The same pages in MerchantViewProfileActivity, which no screen opens (started with the store's id).
        MerchantViewProfileActivity profile = open(MerchantViewProfileActivity.class, new Intent().putExtra("merchant_id", "2"));
        android.view.View profilePosts = page(profile, 0);
        await(() -> "Sunrise Bakery".equals(((TextView) profilePosts.findViewById(R.id.tvProfileName)).getText().toString()));
        RecyclerView profileProducts = page(profile, 1).findViewById(R.id.product_list);
        await(() -> profileProducts.getAdapter() != null && profileProducts.getAdapter().getItemCount() == 2);
        profile.findViewById(R.id.go_cart).performClick();
        assertEquals("2,2", awaitStarted(profile).getStringExtra("product_ids"));
    }

    @Test
    public void menuStoreFromExploreListsACategoryThenTakesAProductWithOptions() {
        ViewMerchantDetailsActivity store = follow(explore("Kampong Noodle House"), ViewMerchantDetailsActivity.class);
        RecyclerView menu = page(store, 1).findViewById(R.id.product_list);
        await(() -> menu.getAdapter() != null);
        // For the menu store, the product list shows categories rather than products.
        assertEquals(List.of("Noodles", "Drinks"), texts(menu, R.id.product_name));
        touch(menu, R.id.product_name, "Noodles", R.id.linearLayout4);

        ViewMerchantFoodDetailsActivity category = follow(shadowOf(store).getNextStartedActivity(), ViewMerchantFoodDetailsActivity.class);
        assertEquals("Noodles", ((TextView) category.findViewById(R.id.menu_category)).getText().toString());
        RecyclerView dishes = category.findViewById(R.id.product_list);
        await(() -> dishes.getAdapter() != null);
        assertEquals(List.of("Beef Noodle Soup", "Dry Chilli Noodles"), texts(dishes, R.id.product_name));
        touch(dishes, R.id.product_name, "Dry Chilli Noodles", R.id.linearLayout4);

        AttributesDropdownActivity options = follow(shadowOf(category).getNextStartedActivity(), AttributesDropdownActivity.class);
        RecyclerView attributes = options.findViewById(R.id.product_list);
        await(() -> attributes.getAdapter() != null && attributes.getAdapter().getItemCount() == 2);
        // Lays out first so both attribute rows exist, sets each spinner to index 1, then lays out
        // again so the selections apply before btnAdd.
        layOut(attributes);
        for (int i = 0; i < attributes.getChildCount(); i++) {
            ((Spinner) attributes.getChildAt(i).findViewById(R.id.nice_spinner)).setSelection(1);
        }
        layOut(attributes);
        options.findViewById(R.id.btnAdd).performClick();
        Intent back = shadowOf(options).getNextStartedActivity();
        // Adding sends the customer back with flag "store", and the cart holds product "5" once.
        assertEquals("store", back.getStringExtra("flag"));
        assertEquals("5", cart.getProductIdsByStore("3"));
        // A single product's entry, with its two chosen options joined by '-'.
        assertEquals("2:4-3:6", cart.getAttributesByStore("3"));

        ViewMerchantDetailsActivity again = follow(back, ViewMerchantDetailsActivity.class);
        // The reopened store page counts one cart item.
        assertEquals("1", ((TextView) again.findViewById(R.id.total_cart_items)).getText().toString());
        again.findViewById(R.id.go_cart).performClick();
        Intent checkout = awaitStarted(again);
        assertEquals(CartV2Activity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("2:4-3:6", checkout.getStringExtra("attribute_ids"));

        // UserAttributeSelectionActivity, which no screen opens, chooses with radio buttons.
        UserAttributeSelectionActivity radios = open(UserAttributeSelectionActivity.class, new Intent()
                .putExtra("product_id", "4").putExtra("product_name", "Beef Noodle Soup").putExtra("merchant_id", "3"));
        RecyclerView radioAttributes = radios.findViewById(R.id.product_list);
        await(() -> radioAttributes.getAdapter() != null);
        layOut(radioAttributes);
        // The first attribute's option list. Tapping its "Flat" row selects that option.
        RecyclerView noodles = radioAttributes.getChildAt(0).findViewById(R.id.options);
        row(noodles, R.id.option_name, "Flat").performClick();
        layOut(noodles);
        radios.findViewById(R.id.btnAdd).performClick();
        assertEquals("5,4", cart.getProductIdsByStore("3"));
        // The second product, "4", is appended after a comma with its single option "1:2".
        assertEquals("2:4-3:6,1:2", cart.getAttributesByStore("3"));
    }
}
