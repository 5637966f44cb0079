/*
 * Robolectric tests for the cart screen, each run against a fresh DomoServer obtained in setUp. A
 * test builds an order intent with CheckoutSupport, opens it with follow, and waits through await
 * and awaitDialog for the cart's asynchronous loads before checking prices, popups and the intent
 * the cart starts next. The next helper presses Next only after the button has a click listener.
 */
package com.rallerex.domo.activities.domoV2;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.awaitStarted;
import static com.rallerex.domo.BrowsingSupport.clickText;
import static com.rallerex.domo.BrowsingSupport.follow;
import static com.rallerex.domo.BrowsingSupport.tapInDirectory;
import static com.rallerex.domo.BrowsingSupport.texts;
import static com.rallerex.domo.BrowsingSupport.touch;
import static com.rallerex.domo.CheckoutSupport.awaitDialog;
import static com.rallerex.domo.CheckoutSupport.bakeryOrder;
import static com.rallerex.domo.CheckoutSupport.dialog;
import static com.rallerex.domo.CheckoutSupport.draft;
import static com.rallerex.domo.CheckoutSupport.noodlesOrder;
import static com.rallerex.domo.CheckoutSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.stub.DomoServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.db.DatabaseHelper;

/** The cart that a store page's Order button opens. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * The server returned by AppTestSupport.reset(), kept so a test can read the draft order the
     * cart created on it.
     */
    private DomoServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.reset();
    }

    /** Taps Next once the merchant's details have armed it. */
    static void next(UserCartV2Activity cart) {
        // Polls until the listener is attached, because performClick on a view without one runs
        // nothing and the test would hang waiting for a started activity.
        await(() -> cart.findViewById(R.id.create).hasOnClickListeners());
        cart.findViewById(R.id.create).performClick();
    }

    @Test
    public void cartPricesTheLinesWithTheServiceFeeShowsThePopupAndGoesOn() {
        UserCartV2Activity cart = follow(noodlesOrder(6), UserCartV2Activity.class);
        // The merchant's popup opens with the cart; waiting for it first keeps later dialog
        // lookups from finding it instead of a later dialog.
        awaitDialog("Free iced lemon tea with every order above BND 15 this week");
        RecyclerView list = cart.findViewById(R.id.my_recycler_view);
        // The list gets its adapter only once the lines are loaded; reading rows earlier would
        // return an empty list.
        await(() -> list.getAdapter() != null);
        assertEquals(Collections.nCopies(6, "Beef Noodle Soup"), texts(list, R.id.product_name));
        assertEquals(Collections.nCopies(6, "BND 5.50"), texts(list, R.id.productPrice));
        assertEquals("Service fee (5.00%)", text(cart, R.id.service_fee_lable));
        // Six lines at 5.50 make 33.00, and 5% of 33.00 is 1.65.
        assertEquals("BND 1.65", text(cart, R.id.service_fee_price));
        // 33.00 of lines plus the 1.65 fee gives 34.65.
        assertEquals("BND 34.65", text(cart, R.id.total_price));
        // Below six lines the total still stands on the phone's screen, where a finger reaches it.
        touch(cart.findViewById(R.id.total_price));
        // getGlobalVisibleRect returns true only while some part of the view lies inside the
        // window.
        assertTrue(cart.findViewById(R.id.total_price).getGlobalVisibleRect(new Rect()));

        next(cart);
        Intent info = awaitStarted(cart);
        assertEquals(UserPickupInfoV2Activity.class.getName(), info.getComponent().getClassName());
        // The order id passed on must be the id of the draft the cart stored on the server for
        // merchant "3".
        assertEquals(draft(server, "3").get("id").getAsString(), info.getStringExtra("order_id"));
        assertEquals("3", info.getStringExtra("merchant_id"));
        // The fee goes on as the bare percentage "5", not the "5.00%" label text.
        assertEquals("5", info.getStringExtra("service_fee"));
    }

    @Test
    public void cartDropsWhatTheServerNoLongerSells() {
        Intent order = bakeryOrder("Butter Croissant", "Chocolate Muffin", "Butter Croissant");
        // The baker switches the muffin off before the cart opens.
        AppTestSupport.post("/v2/products/availability", "{\"merchant_id\":\"2\",\"product_id\":\"2\",\"availability\":\"0\"}");
        UserCartV2Activity cart = follow(order, UserCartV2Activity.class);
        DatabaseHelper local = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        awaitDialog("1 item in your cart is no longer available and has been removed.");
        // The local cart keeps product 1 twice, for the two croissants; product 2, the muffin, is
        // gone.
        assertEquals("1,1", local.getProductIdsByStore("2"));
        clickText(dialog(), "OKAY");
        Intent again = awaitStarted(cart);
        assertEquals(UserCartV2Activity.class.getName(), again.getComponent().getClassName());
        // Pressing OKAY reopens the cart with only the remaining ids.
        assertEquals("1,1", again.getStringExtra("product_ids"));
        UserCartV2Activity priced = follow(again, UserCartV2Activity.class);
        // Two croissants at 2.50 each, the single-croissant price checked in the next test, give
        // 5.00.
        await(() -> text(priced, R.id.total_price).equals("BND 5.00"));
        // The bakery charges no service fee, so the fee row is hidden and the total is the line
        // sum alone.
        assertEquals(View.GONE, priced.findViewById(R.id.service_fee_layout).getVisibility());
    }

    @Test
    public void cartStopsUnderTheMinimumAndWhileTheStoreIsClosed() {
        UserCartV2Activity small = follow(bakeryOrder("Butter Croissant"), UserCartV2Activity.class);
        await(() -> text(small, R.id.total_price).equals("BND 2.50"));
        next(small);
        // A 2.50 total is below the 5.0 minimum, so Next shows this dialog instead of starting the
        // pickup screen.
        awaitDialog("Minimum order amount: $5.0");

        // The order is built on the intent the directory's Moonlight Cafe entry opens, so it is
        // placed with that store.
        UserCartV2Activity closed = follow(bakeryOrder(tapInDirectory("Moonlight Cafe"), "Flat White"), UserCartV2Activity.class);
        await(() -> text(closed, R.id.total_price).equals("BND 3.50"));
        next(closed);
        awaitDialog("This store is closed at the moment.");
    }
}
