/*
 * Exercises the two legacy cart screens, CartV2Activity and CartActivity, against the stub
 * DomoServer returned by AppTestSupport.reset. The helpers either build a cart the way a customer
 * would, from Explore through the bakery's product page, or open the screen directly with product
 * ids read from the local cart database. The tests then pick a card, apply coupons and check out,
 * reading placed orders back from the server's "orders" rows. The data gives worked totals: a
 * Chocolate Muffin prices at BND 3.00.
 */
package com.rallerex.domo.activities.user;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.awaitStarted;
import static com.rallerex.domo.AppTestSupport.awaitToast;
import static com.rallerex.domo.BrowsingSupport.follow;
import static com.rallerex.domo.BrowsingSupport.layOut;
import static com.rallerex.domo.BrowsingSupport.open;
import static com.rallerex.domo.BrowsingSupport.row;
import static com.rallerex.domo.CheckoutSupport.add;
import static com.rallerex.domo.CheckoutSupport.draft;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import org.robolectric.shadows.ShadowToast;

import app.db.DatabaseHelper;
import app.merchant.ui.ExploreFragment;

/** The legacy carts. */
@RunWith(RobolectricTestRunner.class)
public class LegacyCartTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The stub server, kept so placed() and draft can read the rows it has stored.
     */
    private DomoServer server;
    /**
     * The local cart database. It also holds the login, so saving a user here changes whom the
     * carts are priced for.
     */
    private DatabaseHelper cart;

    @Before
    public void setUp() {
        server = AppTestSupport.reset();
        cart = DatabaseHelper.getInstance(app);
        cart.saveUser("alice", "1", "2");
    }

    /** The legacy simple store page from Explore: adds the product, taps the cart; the CartV2Activity it opens. */
    private CartV2Activity legacyCart(String store, String product, int count) {
        StoresViewAllActivity stores = open(StoresViewAllActivity.class, new Intent());
        ExploreFragment explore = (ExploreFragment) stores.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView list = explore.getView().findViewById(R.id.rvStores);
        await(() -> list.getAdapter() != null);
        // Taps the row's R.id.test view, which opens the legacy store page.
        row(list, R.id.merchant_name, store).findViewById(R.id.test).performClick();
        ViewMerchantProductsActivity page = follow(shadowOf(stores).getNextStartedActivity(), ViewMerchantProductsActivity.class);
        ViewPager pager = page.findViewById(R.id.view_pager);
        // Page 1 of the store pager holds the products list, and laying out after switching
        // creates that fragment's view.
        pager.setCurrentItem(1);
        layOut(pager);
        RecyclerView products = null;
        // The pager keeps neighbouring pages alive, so the shown page is picked by isMenuVisible,
        // which FragmentPagerAdapter sets only on the current page. The loop keeps the last match.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f.isMenuVisible() && f.getView() != null) {
                products = f.getView().findViewById(R.id.product_list);
            }
        }
        // Copied into an effectively final local so the lambda below can use it.
        RecyclerView shown = products;
        await(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() > 0);
        add(shown, product, count);
        page.findViewById(R.id.go_cart).performClick();
        CartV2Activity screen = follow(awaitStarted(page), CartV2Activity.class);
        // The total starts with "BND" only once the server has priced the cart, so returning
        // earlier would let callers read an unset total.
        await(() -> ((TextView) screen.findViewById(R.id.tv_total)).getText().toString().startsWith("BND"));
        return screen;
    }

    /** Picks the first card (its spinner is filled after its adapter was set) and lays the screen out for the listeners. */
    private static void firstCard(android.app.Activity screen) {
        Spinner payment = screen.findViewById(R.id.spnPayment);
        // The spinner is filled after its adapter is set, so this waits until it holds two
        // entries. Index 1 is the first card.
        await(() -> payment.getAdapter().getCount() == 2);
        payment.setSelection(1);
        layOut(screen.getWindow().getDecorView());
    }

    private static void coupon(android.app.Activity screen, String code) {
        // Clears old toasts so that an awaitToast after this call reports the reply to this code.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.coupon_code)).setText(code);
        screen.findViewById(R.id.apply_coupon).performClick();
    }

    private static String total(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_total)).getText().toString();
    }

    private JsonObject placed() {
        // The newest row is the order just placed. Status "1" is checked for every order read this
        // way.
        JsonObject last = server.rows("orders").get(server.rows("orders").size() - 1).getAsJsonObject();
        assertEquals("1", last.get("status_id").getAsString());
        return last;
    }

    /** The legacy store page's cart prices, takes a coupon and places a pickup order (v9), then checks its status. */
    @Test
    public void legacyCartV2PlacesAPickupOrderWithACoupon() {
        CartV2Activity screen = legacyCart("Sunrise Bakery", "Chocolate Muffin", 2);
        // Two muffins at 3.00 give BND 6.00. BAKERY10 takes 10 per cent, 0.60, which leaves the
        // BND 5.40 asserted below and the discount stored on the order.
        assertEquals("BND 6.00", total(screen));
        firstCard(screen);
        coupon(screen, "BAKERY10");
        assertEquals("Coupon applied.", awaitToast());
        assertEquals("BND 5.40", total(screen));
        screen.findViewById(R.id.btn_checkout).performClick();
        // The checkout reply shows as a dialog, and once it shows, the store's items must have
        // left the local cart.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, cart.countProductsByStore("2"));
        JsonObject order = placed();
        assertEquals("2", order.get("delivery_method_id").getAsString());
        assertEquals("0.60", order.get("discount").getAsString());
        // Payment method "4" comes from the card picked in firstCard, and delivery method "2"
        // marks the pickup order.
        assertEquals("4", order.get("payment_method_id").getAsString());
    }

    /** For a customer with no saved address: both legacy carts say that delivery needs one instead of crashing. */
    @Test
    public void legacyCartTellsACustomerWithNoAddressToAddOne() {
        // Logs in a freshly registered customer who has no delivery address.
        cart.saveUser("newbie", MyOrdersTest.register("newbie"), "2");
        legacyCart("Sunrise Bakery", "Chocolate Muffin", 1);
        await(() -> ShadowToast.showedToast("You must have at least one delivery address for delivery orders."));

        ShadowToast.reset();
        // Takes the same customer through the v1 path. The delivery button opens CartActivity,
        // which shows the same warning yet still prices the single muffin at BND 3.00.
        DeliveryMethodActivity method = open(DeliveryMethodActivity.class, new Intent()
                .putExtra("products_list", cart.getProductIdsByStore("2")).putExtra("merchant_id", "2"));
        method.findViewById(R.id.deliveryBtn).performClick();
        CartActivity v1 = follow(shadowOf(method).getNextStartedActivity(), CartActivity.class);
        await(() -> ShadowToast.showedToast("You must have at least one delivery address for delivery orders."));
        layOut(v1.getWindow().getDecorView());
        await(() -> total(v1).equals("BND 3.00"));
    }

    /** Error paths: a coupon under its minimum (212), an order under the store's minimum (215), a closed store (214), an unpriced cart. */
    @Test
    public void legacyCartRefusesWhatTheServerRefuses() {
        CartV2Activity small = legacyCart("Sunrise Bakery", "Butter Croissant", 1);
        firstCard(small);
        coupon(small, "BAKERY10");
        // One croissant is under the coupon's minimum. After the coupon is refused, checkout is
        // refused for the store's BND 5.00 minimum, and the item stays in the cart.
        assertEquals("Minimum order not reached.", awaitToast());
        ShadowToast.reset();
        small.findViewById(R.id.btn_checkout).performClick();
        assertEquals("Minimum order is BND5.00", awaitToast());
        assertEquals(1, cart.countProductsByStore("2"));

        // Moonlight Cafe is closed, so checkout there is refused as well.
        CartV2Activity closed = legacyCart("Moonlight Cafe", "Flat White", 1);
        firstCard(closed);
        ShadowToast.reset();
        closed.findViewById(R.id.btn_checkout).performClick();
        assertEquals("Store currently closed.", awaitToast());
        // Both orders are still drafts.
        draft(server, "2");
        draft(server, "4");

        // Carts the server did not price (unknown customer, 210) say so at checkout.
        cart.saveUser("ghost", "999", "2");
        // The croissant from the refused checkout is still in store "2"'s cart, so both screens
        // open with it for the unknown customer "999".
        CartV2Activity unpriced = open(CartV2Activity.class, new Intent().putExtra("merchant_id", "2")
                .putExtra("product_ids", cart.getProductIdsByStore("2")).putExtra("attribute_ids", cart.getAttributesByStore("2")));
        unpriced.findViewById(R.id.btn_checkout).performClick();
        await(() -> ShadowToast.showedToast("Server error. Please retry."));
        ShadowToast.reset();
        CartActivity v1 = open(CartActivity.class, new Intent().putExtra("merchant_id", "2")
                .putExtra("products_list", cart.getProductIdsByStore("2")));
        v1.findViewById(R.id.btn_checkout).performClick();
        await(() -> ShadowToast.showedToast("Server error. Please retry."));
    }

    /** The legacy delivery-method choice opens the v1 cart, which places a delivery order (v6) with a coupon. */
    @Test
    public void legacyCartV1PlacesADeliveryOrder() {
        // Fills the cart directly with product "1" twice and product "2" once, BND 8.00 in total.
        cart.insertProduct("1", "2", "0", "");
        cart.insertProduct("1", "2", "0", "");
        cart.insertProduct("2", "2", "0", "");
        DeliveryMethodActivity method = open(DeliveryMethodActivity.class, new Intent()
                .putExtra("products_list", cart.getProductIdsByStore("2")).putExtra("merchant_id", "2").putExtra("minimum_order", 5.0));
        method.findViewById(R.id.deliveryBtn).performClick();
        CartActivity screen = follow(shadowOf(method).getNextStartedActivity(), CartActivity.class);
        await(() -> total(screen).equals("BND 8.00"));
        assertTrue(((CheckBox) screen.findViewById(R.id.cbDelivery)).isChecked());
        Spinner options = screen.findViewById(R.id.spnOptions);
        // Layout runs inside the wait because the options spinner gets its adapter and three
        // entries only after the server replies. Each retry lays out again so the listeners see
        // the new state.
        await(() -> {
            layOut(screen.getWindow().getDecorView());
            return options.getAdapter() != null && options.getAdapter().getCount() == 3;
        });
        assertEquals("Standard delivery (BND 3.24)", options.getAdapter().getItem(1));
        options.setSelection(1);
        layOut(screen.getWindow().getDecorView());
        // Standard delivery adds its charge to the subtotal: 8.00 + 3.24 = 11.24.
        assertEquals("BND 11.24", total(screen));
        firstCard(screen);
        coupon(screen, "BAKERY10");
        assertEquals("Coupon is Valid! Proceed to check out.", awaitToast());
        screen.findViewById(R.id.btn_checkout).performClick();
        await(() -> cart.countProductsByStore("2") == 0);
        JsonObject order = placed();
        assertEquals("1", order.get("delivery_method_id").getAsString());
        assertEquals("1", order.get("address_id").getAsString());
        assertEquals("3.24", order.get("delivery_charge").getAsString());
        // The 10 per cent coupon applies to the 8.00 of items only, giving 0.80, not to the 11.24
        // that includes delivery.
        assertEquals("0.80", order.get("discount").getAsString());
    }
}
