/*
 * Drives the tabbed store browser under Robolectric in one test. It waits for the category tabs,
 * then checks the all-stores page and the third page's category list, narrowing each with a typed
 * search and checking which store screen a tap starts. The page helper lays out the view pager and
 * picks the live fragment of a given class, so each page lookup depends on the pager's current
 * item being set first. Started screens are read back from the activity's shadow as intents, and
 * one is followed to confirm the store page loads from its merchant id.
 */
package com.rallerex.domo.activities.domoV2;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.BrowsingSupport.follow;
import static com.rallerex.domo.BrowsingSupport.layOut;
import static com.rallerex.domo.BrowsingSupport.open;
import static com.rallerex.domo.BrowsingSupport.row;
import static com.rallerex.domo.BrowsingSupport.tap;
import static com.rallerex.domo.BrowsingSupport.touchType;
import static com.rallerex.domo.BrowsingSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.db.DatabaseHelper;
import app.fragments.AllStoresFragment;
import app.fragments.StoreSearchFragment;

/** The store browser (no screen of the app opens it; started through its manifest entry). */
@RunWith(RobolectricTestRunner.class)
public class StoreBrowserTest {

    /**
     * Returns the root view of the attached, menu-visible fragment of the given class. The pager
     * is laid out first so that it creates its pages. Menu visibility picks the current page,
     * because the pager may keep other pages alive as well. Throws AssertionError when nothing
     * matches, for example before a page of that class exists.
     */
    private static android.view.View page(ViewAllStoreV2Activity browser, Class<? extends Fragment> type) {
        layOut(browser.findViewById(R.id.view_pager));
        for (Fragment f : browser.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null && f.isMenuVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void tabsPerCategoryExclusiveBannersAndSearch() {
        AppTestSupport.reset();
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveUser("alice", "1", "2");
        ViewAllStoreV2Activity browser = open(ViewAllStoreV2Activity.class, new Intent());
        TabLayout tabs = browser.findViewById(R.id.tab_layout);
        // Tabs arrive asynchronously, so their count is awaited before any title is read.
        await(() -> tabs.getTabCount() == 5);
        assertEquals("All", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("Gadget", String.valueOf(tabs.getTabAt(4).getText()));

        android.view.View allPage = page(browser, AllStoresFragment.class);
        RecyclerView all = allPage.findViewById(R.id.recycler_view);
        await(() -> all.getAdapter() != null);
        assertEquals(List.of("DomoGo Delivery", "Kampong Noodle House", "Moonlight Cafe", "Sunrise Bakery"),
                texts(all, R.id.merchant_name));
        // Typing "croissant" leaves only Sunrise Bakery even though the word is not in its name,
        // so the search matches more than store names.
        touchType(allPage.findViewById(R.id.search), "croissant");
        await(() -> texts(all, R.id.merchant_name).equals(List.of("Sunrise Bakery")));
        tap(all, R.id.merchant_name, "Sunrise Bakery");
        Intent bakery = shadowOf(browser).getNextStartedActivity();
        assertEquals(ViewStoreNoAttributeV2Activity.class.getName(), bakery.getComponent().getClassName());
        // The bakery's id travels as a string extra, and following the intent then loads the same
        // store from that id.
        assertEquals("2", bakery.getStringExtra("merchant_id"));
        ViewStoreNoAttributeV2Activity store = follow(bakery, ViewStoreNoAttributeV2Activity.class);
        await(() -> "Sunrise Bakery".equals(((TextView) store.findViewById(R.id.tvProfileName)).getText().toString()));

        ((ViewPager) browser.findViewById(R.id.view_pager)).setCurrentItem(2);
        android.view.View foodPage = page(browser, StoreSearchFragment.class);
        RecyclerView food = foodPage.findViewById(R.id.recycler_view);
        // The adapter can be set before the category's stores have loaded, so the count of two is
        // awaited as well.
        await(() -> food.getAdapter() != null && texts(food, R.id.merchant_name).size() == 2);
        assertEquals(List.of("Kampong Noodle House", "Sunrise Bakery"), texts(food, R.id.merchant_name));
        touchType(foodPage.findViewById(R.id.search), "lemon tea");
        await(() -> texts(food, R.id.merchant_name).equals(List.of("Kampong Noodle House")));
        // In this list the row's R.id.test view opens the store, and here it starts
        // ViewStoreV2Activity rather than the no-attribute screen the bakery opened.
        row(food, R.id.merchant_name, "Kampong Noodle House").findViewById(R.id.test).performClick();
        assertEquals(ViewStoreV2Activity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());

        ViewGroup slider = browser.findViewById(R.id.image_slider);
        // The slider's first child holds its pages. Layout is repeated on each check because
        // banners arrive after the first layout, and one page is expected here.
        await(() -> {
            layOut(slider);
            return ((ViewGroup) slider.getChildAt(0)).getChildCount() == 1;
        });
        ((ViewGroup) slider.getChildAt(0)).getChildAt(0).performClick();
        // The single banner names merchant 2, so it opens the same no-attribute store screen the
        // bakery row did.
        Intent banner = shadowOf(browser).getNextStartedActivity();
        assertEquals(ViewStoreNoAttributeV2Activity.class.getName(), banner.getComponent().getClassName());
        assertEquals("2", banner.getStringExtra("merchant_id"));
    }
}
