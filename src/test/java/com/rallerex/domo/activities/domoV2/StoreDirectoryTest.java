/*
 * Tests the store directory reached from the customer home's vendor button. The tests cover
 * category tabs, store lists with open and closed labels, search and switch filtering, banner
 * targets, distance ordering, an empty-search message, a newly registered store's category, and a
 * prompt for customers without an address. Each test starts from setUp's reset and saved local
 * user, then goes through directory(), which opens the home, clicks the vendor button and follows
 * the started intent with any extras merged in. Results are checked through list texts and through
 * the intents the directory starts, whose target class and string extras show which screen each
 * kind of store uses.
 */
package com.rallerex.domo.activities.domoV2;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.awaitToast;
import static com.rallerex.domo.AppTestSupport.click;
import static com.rallerex.domo.BrowsingSupport.follow;
import static com.rallerex.domo.BrowsingSupport.layOut;
import static com.rallerex.domo.BrowsingSupport.open;
import static com.rallerex.domo.BrowsingSupport.row;
import static com.rallerex.domo.BrowsingSupport.tap;
import static com.rallerex.domo.BrowsingSupport.texts;
import static com.rallerex.domo.BrowsingSupport.touch;
import static com.rallerex.domo.BrowsingSupport.touchType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Rect;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.tabs.TabLayout;
import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoGo.DeliveryFormServicesActivity;
import com.rallerex.domo.activities.merchant.RegistrationActivity;
import com.rallerex.domo.activities.user.AccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import helpers.CartHelper;

/** The store directory ("Vendor" tab of the customer home). */
@RunWith(RobolectricTestRunner.class)
public class StoreDirectoryTest {

    /**
     * The Robolectric application, used for the database helper and the location service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.reset();
        // Every test begins with this saved user; the address-prompt test saves a newly registered
        // user after it.
        DatabaseHelper.getInstance(app).saveUser("alice", "1", "2");
    }

    /**
     * Reaches the directory the way a customer would, so every test also checks that the home's
     * vendor button starts it. The given extras are copied onto the started intent before it is
     * followed, which is how the search test passes its search term.
     */
    private ViewAllStoresCategoriesV2Activity directory(Intent extras) {
        CustomerHomeActivityV2 home = open(CustomerHomeActivityV2.class, new Intent());
        click(home, R.id.imVendor);
        Intent next = shadowOf(home).getNextStartedActivity();
        return follow(next.putExtras(extras), ViewAllStoresCategoriesV2Activity.class);
    }

    /**
     * Collects tab titles in order. String.valueOf turns a null title into the text "null" instead
     * of throwing.
     */
    private static List<String> tabs(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    @Test
    public void listsCategoriesAndStoresFiltersThemAndOpensEachKindOfStore() {
        ViewAllStoresCategoriesV2Activity dir = directory(new Intent());
        TabLayout tabLayout = dir.findViewById(R.id.tab_layout);
        RecyclerView list = dir.findViewById(R.id.recycler_view);
        // The directory fills its tabs and its list asynchronously, so both must be ready before
        // either is read.
        await(() -> tabLayout.getTabCount() == 5 && list.getAdapter() != null);
        assertEquals(List.of("Life", "Food", "NEARBY", "Style", "Gadget"), tabs(tabLayout));
        assertEquals(List.of("DomoGo Delivery", "Kampong Noodle House", "Moonlight Cafe", "Sunrise Bakery"),
                texts(list, R.id.merchant_name));
        // Index 2 of the default listing is Moonlight Cafe, which is expected to show the closed
        // label.
        assertEquals(dir.getString(R.string.store_close), texts(list, R.id.isItOpen).get(2));
        tap(list, R.id.merchant_name, "Sunrise Bakery");
        Intent bakery = shadowOf(dir).getNextStartedActivity();
        assertEquals(ViewStoreNoAttributeV2Activity.class.getName(), bakery.getComponent().getClassName());
        assertEquals("2", bakery.getStringExtra("merchant_id"));
        // A call_available of "1" shows that the directory passes the store's call setting to the
        // store screen.
        assertEquals("1", bakery.getStringExtra("call_available"));

        // The tab is switched here by touching its view and below by select(), so both routes into
        // a tab change are exercised.
        touch(tabLayout.getTabAt(1).view);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("Kampong Noodle House", "Sunrise Bakery"), texts(list, R.id.merchant_name));
        // Typing filters the already loaded list at once: "sun" keeps only Sunrise Bakery, with no
        // await needed.
        touchType(dir.findViewById(R.id.search), "sun");
        assertEquals(List.of("Sunrise Bakery"), texts(list, R.id.merchant_name));

        tabLayout.getTabAt(0).select();
        // The Life tab shows both of its stores, so the earlier "sun" text does not narrow this
        // list.
        await(() -> texts(list, R.id.merchant_name).equals(List.of("DomoGo Delivery", "Moonlight Cafe")));
        ((Switch) dir.findViewById(R.id.filter_switch)).setChecked(true);
        // Turning the switch on leaves only DomoGo Delivery of those two, so the switch removes
        // stores from the current tab.
        await(() -> texts(list, R.id.merchant_name).equals(List.of("DomoGo Delivery")));
        // DomoGo Delivery's row opens the delivery form instead of a store page and carries that
        // store's own merchant id.
        row(list, R.id.merchant_name, "DomoGo Delivery").findViewById(R.id.test).performClick();
        Intent domoGo = shadowOf(dir).getNextStartedActivity();
        assertEquals(DeliveryFormServicesActivity.class.getName(), domoGo.getComponent().getClassName());
        assertEquals("23593", domoGo.getStringExtra("merchant_id"));

        ((Switch) dir.findViewById(R.id.filter_switch)).setChecked(false);
        // The switch was turned off before the tab change so that the Food list shows both of its
        // stores again.
        tabLayout.getTabAt(1).select();
        await(() -> texts(list, R.id.merchant_name).equals(List.of("Kampong Noodle House", "Sunrise Bakery")));
        row(list, R.id.merchant_name, "Kampong Noodle House").findViewById(R.id.test).performClick();
        Intent noodles = shadowOf(dir).getNextStartedActivity();
        assertEquals(ViewStoreV2Activity.class.getName(), noodles.getComponent().getClassName());
        // A menu store receives dine-in and pickup flags as extras alongside its id, where the
        // bakery received a call flag.
        assertEquals("3", noodles.getStringExtra("merchant_id"));
        assertEquals("1", noodles.getStringExtra("dine_in_available"));
        assertEquals("1", noodles.getStringExtra("pickup_first"));
    }

    @Test
    public void bannersOpenTheirStoreOrTheirLink() {
        ViewAllStoresCategoriesV2Activity dir = directory(new Intent());
        ViewGroup slider = dir.findViewById(R.id.image_slider);
        // Two banners are expected. Layout is redone on each check because the slider fills after
        // its first layout.
        await(() -> {
            layOut(slider);
            return ((ViewGroup) slider.getChildAt(0)).getChildCount() == 2;
        });
        ViewGroup pages = (ViewGroup) slider.getChildAt(0);
        // The first banner names a store and opens it. The second banner carries a web address and
        // starts a view intent for it.
        pages.getChildAt(0).performClick();
        Intent store = shadowOf(dir).getNextStartedActivity();
        assertEquals(ViewStoreV2Activity.class.getName(), store.getComponent().getClassName());
        assertEquals("3", store.getStringExtra("merchant_id"));
        pages.getChildAt(1).performClick();
        Intent link = shadowOf(dir).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://promo.example/free-delivery", link.getDataString());
    }

    @Test
    public void nearbyListsStoresNearestFirst() throws ReflectiveOperationException {
        // Dexter keeps one request at a time in a static; a fresh app has none pending.
        Field dexter = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
        // Granting fine location and enabling GPS lets the permission check pass and lets the
        // provider deliver a simulated fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ViewAllStoresCategoriesV2Activity dir = directory(new Intent());
        TabLayout tabLayout = dir.findViewById(R.id.tab_layout);
        RecyclerView list = dir.findViewById(R.id.recycler_view);
        await(() -> tabLayout.getTabCount() == 5 && list.getAdapter() != null);

        // Tab 2 is NEARBY. Idling the main looper runs the work queued by the tab change before
        // the fix is simulated.
        tabLayout.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        Location tutong = new Location(LocationManager.GPS_PROVIDER);
        tutong.setLatitude(4.80);
        tutong.setLongitude(114.65);
        // The shadow delivers the fix to registered listeners, and the next idle runs any work
        // that the fix queues.
        shadowOf(locations).simulateLocation(tutong);
        shadowOf(Looper.getMainLooper()).idle();
        // The order is by distance from the simulated fix, not the name order the other tabs show.
        await(() -> texts(list, R.id.merchant_name).equals(
                List.of("Kampong Noodle House", "Sunrise Bakery", "Moonlight Cafe", "DomoGo Delivery")));
    }

    @Test
    public void aSearchThatMatchesNoStoreSaysSo() {
        // The term passed as an extra is run as the opening search, and with no match a toast
        // reports it.
        ViewAllStoresCategoriesV2Activity dir = directory(new Intent().putExtra("search_term", "pizza"));
        await(() -> "No result found.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("pizza", ((EditText) dir.findViewById(R.id.search)).getText().toString());
        assertTrue(awaitToast().startsWith("No result"));
    }

    @Test
    public void aRegisteredStoreKeepsItsChosenCategory() {
        // Registers a vendor with category 2 through the merchant screen, then checks that the new
        // store appears under the Food tab and opens as a menu store.
        RegistrationActivity vendor = open(
                RegistrationActivity.class, new Intent().putExtra("phone_number", "+6738555555"));
        AppTestSupport.type(vendor, R.id.store_name, "Bamboo Kitchen");
        AppTestSupport.type(vendor, R.id.username, "bamboo");
        AppTestSupport.type(vendor, R.id.password, "bamboo-pass");
        AppTestSupport.type(vendor, R.id.categoryID, "2");
        click(vendor, R.id.register);
        // Waiting for the next screen to start ensures the registration has finished before the
        // directory loads.
        AppTestSupport.awaitStarted(vendor);

        ViewAllStoresCategoriesV2Activity dir = directory(new Intent());
        TabLayout tabLayout = dir.findViewById(R.id.tab_layout);
        RecyclerView list = dir.findViewById(R.id.recycler_view);
        await(() -> tabLayout.getTabCount() == 5 && list.getAdapter() != null);
        tabLayout.getTabAt(1).select();
        await(() -> texts(list, R.id.merchant_name).equals(List.of("Bamboo Kitchen", "Kampong Noodle House", "Sunrise Bakery")));
        row(list, R.id.merchant_name, "Bamboo Kitchen").findViewById(R.id.test).performClick();
        assertEquals(ViewStoreV2Activity.class.getName(), shadowOf(dir).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCustomerWithNoAddressOrCardIsNudgedToTheAccountScreen() throws Exception {
        // Registers a fresh user on the stub server and saves its returned id locally, so the
        // directory loads as a customer with no address or card.
        String userId = AppTestSupport.post("/v2/users/register",
                "{\"username\":\"newbie\",\"password\":\"newbie-pass\",\"first_name\":\"New\"}")
                .getAsJsonObject().get("user_id").getAsString();
        DatabaseHelper.getInstance(app).saveUser("newbie", userId, "2");

        ViewAllStoresCategoriesV2Activity dir = directory(new Intent());
        ViewGroup decor = (ViewGroup) dir.getWindow().getDecorView();
        // A one-element array lets the await lambda keep the prompt it finds; if there are
        // several, the last TapTargetView child of the decor view is kept.
        TapTargetView[] nudge = new TapTargetView[1];
        await(() -> {
            for (int i = 0; i < decor.getChildCount(); i++) {
                if (decor.getChildAt(i) instanceof TapTargetView) {
                    nudge[0] = (TapTargetView) decor.getChildAt(i);
                }
            }
            return nudge[0] != null;
        });
        // TapTargetView keeps its title in a private field, which is read here by reflection.
        Field title = TapTargetView.class.getDeclaredField("title");
        title.setAccessible(true);
        assertTrue(String.valueOf(title.get(nudge[0])).contains("haven't added any delivery address"));
        assertEquals(1, CartHelper.getAddressCounter());

        layOut(decor);
        // Layout and three seconds of idle time let the prompt finish appearing before its
        // targetBounds field is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Field bounds = TapTargetView.class.getDeclaredField("targetBounds");
        bounds.setAccessible(true);
        Rect target = (Rect) bounds.get(nudge[0]);
        // The down event at the target's centre gives the view a touch position inside the target
        // for the click that follows.
        nudge[0].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                target.exactCenterX(), target.exactCenterY(), 0));
        nudge[0].performClick();
        assertEquals(AccountActivity.class.getName(), AppTestSupport.awaitStarted(dir).getComponent().getClassName());
    }
}
