/*
 * Tests the two kinds of store page a directory tap can open, a menu store with product options
 * and a simple store with quantities, and also a store link. Each test reaches a store through
 * tapInDirectory and follow, finds the product list with products() on the pager's second page,
 * and adds items through the product dialog. It then checks the local cart in DatabaseHelper, the
 * cart badge and the intent the Order button starts. setUp keeps the stub server returned by
 * reset, so draft() can look up the order the store created for the merchant.
 */
package com.rallerex.domo.activities.domoV2;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.awaitStarted;
import static com.rallerex.domo.BrowsingSupport.clickText;
import static com.rallerex.domo.BrowsingSupport.follow;
import static com.rallerex.domo.BrowsingSupport.layOut;
import static com.rallerex.domo.BrowsingSupport.row;
import static com.rallerex.domo.BrowsingSupport.tapInDirectory;
import static com.rallerex.domo.BrowsingSupport.texts;
import static com.rallerex.domo.BrowsingSupport.textsUnder;
import static com.rallerex.domo.BrowsingSupport.touch;
import static com.rallerex.domo.CheckoutSupport.add;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.stub.DomoServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.db.DatabaseHelper;
import app.fragments.MerchantProductsFragment;
import app.fragments.StoreProductsFragment;

/** The store pages a directory tap opens, their local cart and the Order button. */
@RunWith(RobolectricTestRunner.class)
public class StorePagesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The stub server returned by reset(), read by draft() to inspect stored orders.
     */
    private DomoServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.reset();
    }

    /**
     * Moves the pager to its second page and lays it out so that page's fragment has a view, then
     * returns its product list. The first attached fragment of the given type is used, and an
     * AssertionError is thrown when none has a view.
     */
    private static RecyclerView products(androidx.fragment.app.FragmentActivity store, Class<? extends Fragment> type) {
        ViewPager pager = store.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        layOut(pager);
        for (Fragment f : store.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.my_recycler_view);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Returns the first order row whose status_id is "0" for the given merchant, or null when
     * there is none. Both ids are compared as strings.
     */
    private JsonObject draft(String merchantId) {
        for (JsonElement e : server.rows("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("status_id").getAsString().equals("0") && o.get("merchant_id").getAsString().equals(merchantId)) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void menuStoreAddsAProductWithOptionsAndOrdersIt() {
        ViewStoreV2Activity store = follow(tapInDirectory("Kampong Noodle House"), ViewStoreV2Activity.class);
        TabLayout tabs = store.findViewById(R.id.tab_layout);
        // Three tabs plus the loaded store name show that the store data has arrived; the third
        // tab is a menu category.
        await(() -> tabs.getTabCount() == 3 && "Kampong Noodle House".equals(
                ((TextView) store.findViewById(R.id.tvProfileName)).getText().toString()));
        assertEquals("Drinks", String.valueOf(tabs.getTabAt(2).getText()));
        // This store hides its call button but offers dine-in, which opens the dine-in screen with
        // the store's id.
        assertEquals(View.GONE, store.findViewById(R.id.clickCall).getVisibility());
        store.findViewById(R.id.clickDinein).performClick();
        Intent dineIn = shadowOf(store).getNextStartedActivity();
        assertEquals(UserDineInActivity.class.getName(), dineIn.getComponent().getClassName());
        assertEquals("3", dineIn.getStringExtra("merchant_id"));

        RecyclerView menu = products(store, MerchantProductsFragment.class);
        await(() -> menu.getAdapter() != null);
        // The add-product control is hidden on this page.
        assertEquals(View.GONE, ((View) menu.getParent()).findViewById(R.id.toAddProduct).getVisibility());
        // The unavailable soup and the deleted laksa are not on the menu.
        assertEquals(List.of("Beef Noodle Soup", "Dry Chilli Noodles"), texts(menu, R.id.product_name));
        // Touching the product row opens its add dialog, which is then read as the latest dialog.
        touch(menu, R.id.product_name, "Dry Chilli Noodles", R.id.linearLayout4);
        Dialog add = ShadowDialog.getLatestDialog();
        RecyclerView attributes = add.findViewById(R.id.rvAttributes);
        layOut(attributes);
        // Each option is looked for in every attribute group and clicked where it is found. The
        // group is laid out again after the click before the next lookup.
        for (String option : new String[]{"Large", "Fried egg"}) {
            for (int i = 0; i < attributes.getChildCount(); i++) {
                RecyclerView options = attributes.getChildAt(i).findViewById(R.id.options);
                if (texts(options, R.id.option_name).contains(option)) {
                    row(options, R.id.option_name, option).performClick();
                    layOut(options);
                }
            }
        }
        // Add raises the quantity to 2 before the remarks are set, so the cart receives two
        // entries with the same attributes and remarks.
        add.findViewById(R.id.add).performClick();
        ((EditText) add.findViewById(R.id.remarks)).setText("Extra spicy");
        add.findViewById(R.id.add_cart).performClick();
        DatabaseHelper cart = DatabaseHelper.getInstance(app);
        // Each unit is stored as its own entry: product 5 twice, the attribute string twice, and
        // the remarks joined by <br>.
        assertEquals("5,5", cart.getProductIdsByStore("3"));
        assertEquals("2:4-3:6,2:4-3:6", cart.getAttributesByStore("3"));
        assertEquals("Extra spicy<br>Extra spicy", cart.getRemarksByStore("3"));
        assertEquals("2", ((TextView) store.findViewById(R.id.total_cart_items)).getText().toString());

        // 30 minutes' preparation, then the 5% service fee: each asks before the order goes on.
        store.findViewById(R.id.go_cart).performClick();
        assertTrue(textsUnder(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("This vendor needs 30 minutes to prepare your order."));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        // The second prompt appears only after the first one is accepted, so it is awaited.
        await(() -> textsUnder(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("A charge of 5.00% applies to this order."));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        // The cart screen receives the same comma lists as the local cart, and service_fee carries
        // the percentage as "5".
        Intent cartScreen = awaitStarted(store);
        assertEquals(UserCartV2Activity.class.getName(), cartScreen.getComponent().getClassName());
        assertEquals("5,5", cartScreen.getStringExtra("product_ids"));
        assertEquals("2:4-3:6,2:4-3:6", cartScreen.getStringExtra("attribute_ids"));
        assertEquals("3", cartScreen.getStringExtra("merchant_id"));
        assertEquals("Kampong Noodle House", cartScreen.getStringExtra("merchant"));
        assertEquals("5", cartScreen.getStringExtra("service_fee"));
        // The server's draft for merchant 3 holds the two local entries as one line with num 2 at
        // the stored price.
        JsonObject draft = draft("3");
        JsonObject line = draft.getAsJsonArray("lines").get(0).getAsJsonObject();
        assertEquals("2", line.get("num").getAsString());
        assertEquals("7.00", line.get("price").getAsString());
    }

    @Test
    public void simpleStoreListsOnlyAvailableProductsAndTakesQuantities() {
        ViewStoreNoAttributeV2Activity store = follow(tapInDirectory("Sunrise Bakery"), ViewStoreNoAttributeV2Activity.class);
        await(() -> "Sunrise Bakery".equals(((TextView) store.findViewById(R.id.tvProfileName)).getText().toString()));
        RecyclerView list = products(store, StoreProductsFragment.class);
        await(() -> list.getAdapter() != null);
        // The sourdough the baker made unavailable is not listed.
        assertEquals(List.of("Butter Croissant", "Chocolate Muffin"), texts(list, R.id.product_name));
        add(list, "Butter Croissant", 3);
        add(list, "Butter Croissant", 0);
        touch(list, R.id.product_name, "Butter Croissant", R.id.linearLayout4);
        // Subtracting once in a freshly opened dialog and adding to the cart leaves the store's
        // cart at two entries of product 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.subtract).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_cart).performClick();
        assertEquals("1,1", DatabaseHelper.getInstance(app).getProductIdsByStore("2"));
        assertEquals("2", ((TextView) store.findViewById(R.id.total_cart_items)).getText().toString());

        store.findViewById(R.id.go_cart).performClick();
        Intent cartScreen = awaitStarted(store);
        assertEquals(UserCartV2Activity.class.getName(), cartScreen.getComponent().getClassName());
        assertEquals("1,1", cartScreen.getStringExtra("product_ids"));
        // A simple store has no attributes, so each entry's attribute id is "0".
        assertEquals("0,0", cartScreen.getStringExtra("attribute_ids"));
        assertEquals("2", cartScreen.getStringExtra("merchant_id"));
        // The server draft merges the two entries into one line for product 1 with num 2.
        JsonArray lines = draft("2").getAsJsonArray("lines");
        assertEquals(1, lines.size());
        assertEquals("1", lines.get(0).getAsJsonObject().get("product_id").getAsString());
        assertEquals("2", lines.get(0).getAsJsonObject().get("num").getAsString());
    }

    @Test
    public void storeLinkOpensTheStoreItNames() {
        // This test saves the user itself, because it opens the store from a link rather than
        // through the directory.
        DatabaseHelper.getInstance(app).saveUser("alice", "1", "2");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("domo://store/2"));
        // The manifest's link filter resolves the store link to the simple store screen. The link
        // is then opened with that class set explicitly.
        assertEquals(ViewStoreNoAttributeV2Activity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ViewStoreNoAttributeV2Activity store = follow(link.setClassName(app, ViewStoreNoAttributeV2Activity.class.getName()),
                ViewStoreNoAttributeV2Activity.class);
        // The id in the link's path selects the store, which the loaded name confirms.
        await(() -> "Sunrise Bakery".equals(((TextView) store.findViewById(R.id.tvProfileName)).getText().toString()));
        RecyclerView list = products(store, StoreProductsFragment.class);
        await(() -> list.getAdapter() != null);
        add(list, "Chocolate Muffin", 1);
        // Adding one muffin stores product 2 once and sets the badge to 1.
        assertEquals("2", DatabaseHelper.getInstance(app).getProductIdsByStore("2"));
        assertEquals("1", ((TextView) store.findViewById(R.id.total_cart_items)).getText().toString());
    }
}
