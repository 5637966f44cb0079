/*
 * Drives the merchant order screens under Robolectric and checks each step on screen and again by
 * posting to the backend endpoints through AppTestSupport. Tests log in as the "bakery" or
 * "noodles" merchant and open order "1" on My Orders, on the review screen or on the legacy review
 * screen, then push it through accept, package and reject. The helpers keep no state between
 * calls. orders looks up whichever fragments are attached at that moment, review opens the first
 * pending row, and asCustomer reads order 1 back from the server, so each status check sees what
 * the server stored rather than what a screen cached.
 */
package com.rallerex.domo.activities.merchant;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.click;
import static com.rallerex.domo.AppTestSupport.type;
import static com.rallerex.domo.BrowsingSupport.touch;
import static com.rallerex.domo.activities.merchant.MerchantFlow.awaitToast;
import static com.rallerex.domo.activities.merchant.MerchantFlow.loaded;
import static com.rallerex.domo.activities.merchant.MerchantFlow.next;
import static com.rallerex.domo.activities.merchant.MerchantFlow.row;
import static com.rallerex.domo.activities.merchant.MerchantFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.ReviewOrderV2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.db.DatabaseHelper;
import app.ui.fragments.MerchantOrdersFragment;
import app.ui.fragments.OrdersListFragment;
import app.ui.fragments.StatsFragment;
import helpers.CartHelper;

@RunWith(RobolectricTestRunner.class)
public class MerchantOrdersTest {

    /** The list of the orders screen's tab: pending or billed. */
    static RecyclerView orders(MyOrders screen, Class<? extends Fragment> tab) {
        // Searches only the fragments attached to the activity right now, so the requested tab
        // must already exist. The first fragment of the requested class wins, and its list goes
        // through loaded before it is returned.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return loaded(f.getView().findViewById(R.id.my_recycler_view));
            }
        }
        // Reached when no attached fragment matches the class, so the test fails with the class
        // name instead of continuing with a null list.
        throw new AssertionError("no tab " + tab);
    }

    /**
     * The cast is unchecked, so the view passed in must be a TextView or the call throws
     * ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Opens the first row of the pending tab and returns only after the review screen's loading
     * view is GONE. Callers can then read the order fields that the screen fills in after it
     * loads.
     */
    private static ReviewOrderActivity review(MyOrders screen) {
        ReviewOrderActivity review = tap(screen, row(orders(screen, OrdersListFragment.class), 0, R.id.clItem), ReviewOrderActivity.class);
        await(() -> review.findViewById(R.id.loading).getVisibility() == View.GONE);
        return review;
    }

    /**
     * Reads the order as customer user 1, so the assertions check the server's stored state rather
     * than the merchant screen. orderId is spliced into the JSON unescaped, so it must not contain
     * a quote.
     */
    private static JsonObject asCustomer(String orderId) {
        return AppTestSupport.post("/v3/orders/view_specific", "{\"user_id\":\"1\",\"order_id\":\"" + orderId + "\"}").getAsJsonObject();
    }

    /** "Orders" on the home: pending and billed orders; a row's product lines and the row itself open their screens. */
    @Test
    public void ordersListOpensProductsAndTheOrder() {
        HomeActivity home = MerchantFlow.login("bakery", "bakery123");
        click(home, R.id.imOrders);
        MyOrders screen = next(home, MyOrders.class);
        // Bakery's orders screen hides the dine-in icon. The noodles merchant's screen, checked at
        // the end of this test, shows it.
        assertEquals(View.GONE, screen.findViewById(R.id.imDineIn).getVisibility());
        RecyclerView pending = orders(screen, OrdersListFragment.class);
        // Bakery starts with exactly one pending order, shown as Order Received. The billed tab's
        // first row reads Order Completed.
        assertEquals(1, pending.getAdapter().getItemCount());
        assertEquals("Order Received", text(row(pending, 0, R.id.order_status)));
        assertEquals("Order Completed", text(row(orders(screen, MerchantOrdersFragment.class), 0, R.id.order_status)));

        // Tapping the product list inside a row opens the line details rather than the order;
        // order 1 has three lines.
        InnerOrderDetailsActivity lines = tap(screen, row(pending, 0, R.id.rvOrderProducts), InnerOrderDetailsActivity.class);
        assertEquals(3, loaded(lines.findViewById(R.id.rvOrderProducts)).getAdapter().getItemCount());
        // touch is used here instead of tap because the started intent is inspected rather than
        // followed. The extras the review screen receives are order 1, paid by Card.
        touch(pending, row(pending, 0, R.id.clItem));
        Intent order = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReviewOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1", order.getStringExtra("order_id"));
        assertEquals("Card", order.getStringExtra("payment_method"));

        // Logging in again switches the account within the same test. The wait on CartHelper's
        // dine-in status comes before the click, so the orders screen opens only once the status
        // reads "1".
        home = MerchantFlow.login("noodles", "noodles123");
        await(() -> CartHelper.getDineInStatus().equals("1"));
        click(home, R.id.imOrders);
        assertEquals(View.VISIBLE, next(home, MyOrders.class).findViewById(R.id.imDineIn).getVisibility());
    }

    /**
     * The order is accepted, then packaged, each step on its status button and in the
     * customer's order details; remarks and the pickup address are saved; products, share and call.
     */
    @Test
    public void orderIsAcceptedPackagedAndAnnotated() {
        HomeActivity home = MerchantFlow.login("bakery", "bakery123");
        click(home, R.id.imOrders);
        ReviewOrderActivity review = review(next(home, MyOrders.class));
        // Order 1 belongs to Alice Tan and totals BND 8.00. While the order is received, the
        // status button reads Accept.
        assertEquals("Alice Tan", text(review.findViewById(R.id.customer_name)));
        assertEquals("BND 8.00", text(review.findViewById(R.id.price)));
        assertEquals("Accept", text(review.findViewById(R.id.status)));
        click(review, R.id.status);
        awaitToast("Successfully confirmed order.");
        // The accepted state is confirmed from the customer side as well, which proves the server
        // stored it.
        assertEquals("Order Accepted", asCustomer("1").get("order_status").getAsString());

        // Accepting moves the app on to My Orders. Reopening the first pending row shows the next
        // step, Packaged, on the same button.
        review = review(next(review, MyOrders.class));
        assertEquals("Packaged", text(review.findViewById(R.id.status)));
        click(review, R.id.viewOrder);
        assertEquals(3, loaded(next(review, InnerOrderDetailsActivity.class).findViewById(R.id.rvOrderProducts))
                .getAdapter().getItemCount());
        // Share goes through a chooser, so the text sits in the wrapped intent under EXTRA_INTENT.
        // It has one line per product entry in order, and the croissant appears twice; every line
        // ends with a newline and every line after the first starts with a space.
        click(review, R.id.shareThis);
        Intent share = shadowOf(review).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("1. Butter Croissant\n 1. Butter Croissant\n 1. Chocolate Muffin\n", share.getStringExtra(Intent.EXTRA_TEXT));
        click(review, R.id.clickCall);
        // The call intent's data holds the customer's number as its scheme-specific part.
        assertEquals("+6737111111", shadowOf(review).getNextStartedActivity().getData().getSchemeSpecificPart());

        ((Spinner) review.findViewById(R.id.spnAddress)).setSelection(1);
        // Spinner entry 1 is selected before the remark is typed, and Save sends both. The pickup
        // address is then read back through the customer endpoint.
        type(review, R.id.edComment, "Packed with two napkins");
        click(review, R.id.btnSave);
        awaitToast("Successfully updated remarks.");
        // Save reopens the review screen, so the remark is awaited on the new instance rather than
        // read at once.
        review = next(review, ReviewOrderActivity.class);
        TextView comment = review.findViewById(R.id.edComment);
        await(() -> "Packed with two napkins".contentEquals(comment.getText()));
        assertEquals("Unit 5, Jalan Gadong, Bandar Seri Begawan", asCustomer("1").get("pickup_address").getAsString());

        // The button now reads Packaged, and pressing it advances the order. The next label shown
        // is Pending Completion.
        click(review, R.id.status);
        awaitToast("Order is set to packaged!");
        review = review(next(review, MyOrders.class));
        assertEquals("Pending Completion", text(review.findViewById(R.id.status)));
        // saveUser is called with alice, 1 and 2 before the customer's V2 review screen starts on
        // order 1, which must then show Order Packaged.
        DatabaseHelper.getInstance(review).saveUser("alice", "1", "2");
        ReviewOrderV2Activity customer = MerchantFlow.start(ReviewOrderV2Activity.class,
                new Intent(review, ReviewOrderV2Activity.class).putExtra("order_id", "1"));
        TextView status = customer.findViewById(R.id.status);
        await(() -> "Order Packaged".contentEquals(status.getText()));
    }

    /** The legacy screen lists the order's products, accepts and packages an order; rejecting one moves it to the billed tab, outside the sales. */
    @Test
    public void legacyScreenAcceptsPackagesAndRejects() {
        HomeActivity home = MerchantFlow.login("bakery", "bakery123");
        // This one intent is reused every time the legacy screen is restarted, so each visit loads
        // order 1 afresh.
        Intent order = new Intent(home, ReviewOrderOldActivity.class).putExtra("order_id", "1");
        ReviewOrderOldActivity legacy = MerchantFlow.start(ReviewOrderOldActivity.class, order);
        TextView action = legacy.findViewById(R.id.complete);
        // The complete button's label is awaited because it is filled in only after the order
        // loads. Accept marks a received order.
        await(() -> "Accept".contentEquals(action.getText()));
        // Position 2 is the third product line, Chocolate Muffin.
        assertEquals("Chocolate Muffin", text(row(legacy.findViewById(R.id.products_recycler), 2, R.id.product_name)));
        click(legacy, R.id.complete);
        awaitToast("Successfully confirmed order.");
        // Each step leaves for My Orders, so the legacy screen has to be started again to see the
        // next label.
        next(legacy, MyOrders.class);
        legacy = MerchantFlow.start(ReviewOrderOldActivity.class, order);
        TextView packaged = legacy.findViewById(R.id.complete);
        await(() -> "Packaged".contentEquals(packaged.getText()));
        click(legacy, R.id.complete);
        awaitToast("Order is set to packaged!");
        assertEquals("Order Packaged", asCustomer("1").get("order_status").getAsString());

        // This new home is kept so that the stats tab can be read from it at the end of the test.
        home = MerchantFlow.login("bakery", "bakery123");
        legacy = MerchantFlow.start(ReviewOrderOldActivity.class, order);
        TextView status = legacy.findViewById(R.id.status);
        await(() -> "Order Received".contentEquals(status.getText()));
        click(legacy, R.id.reject);
        awaitToast("Successfully rejected order.");
        MyOrders screen = next(legacy, MyOrders.class);
        // A rejected order leaves the pending tab empty and appears on the billed tab as Order
        // Canceled.
        assertEquals(0, orders(screen, OrdersListFragment.class).getAdapter().getItemCount());
        RecyclerView billed = orders(screen, MerchantOrdersFragment.class);
        assertEquals("Order Canceled", text(row(billed, 0, R.id.order_status)));
        // Stats is tab 3 of the home, opened through MerchantStoreTest.tab. Today's count stays at
        // 1 ORDERS, the same figure statsShowTodaysAndMonthlySales expects, so the canceled order
        // is not added to the sales.
        TextView sales = MerchantStoreTest.tab(home, 3, StatsFragment.class).findViewById(R.id.todaySaleNo);
        await(() -> "1 ORDERS".contentEquals(sales.getText()));
    }

    /**
     * Error paths: packaging a received order is refused; a stale screen's step on an order
     * already decided is refused; another merchant's order can't be accepted.
     */
    @Test
    public void outOfOrderStepsAndOtherMerchantsOrdersAreRefused() {
        // Noodles opens bakery's order 1 on the legacy screen and still sees Accept. The click
        // must start no screen and leave the order received.
        HomeActivity home = MerchantFlow.login("noodles", "noodles123");
        ReviewOrderOldActivity foreign = MerchantFlow.start(ReviewOrderOldActivity.class,
                new Intent(home, ReviewOrderOldActivity.class).putExtra("order_id", "1"));
        TextView accept = foreign.findViewById(R.id.complete);
        await(() -> "Accept".contentEquals(accept.getText()));
        click(foreign, R.id.complete);
        // settle runs before the checks so that the click's response has been handled.
        MerchantFlow.settle();
        assertNull(shadowOf(foreign).getNextStartedActivity());
        assertEquals("Order Received", asCustomer("1").get("order_status").getAsString());
        // The owner, merchant 2, calls the packaged endpoint directly on an order that is still
        // received. The server refuses with this message.
        assertEquals("Only an accepted order can be packaged", AppTestSupport.post("/v2/orders/merchant/packaged",
                "{\"merchant_id\":\"2\",\"order_id\":\"1\"}").getAsJsonObject().get("message").getAsString());

        home = MerchantFlow.login("bakery", "bakery123");
        click(home, R.id.imOrders);
        // Two screens are open on the same order. The review screen loads first and is left stale,
        // then the legacy screen rejects the order.
        ReviewOrderActivity stale = review(next(home, MyOrders.class));
        ReviewOrderOldActivity legacy = MerchantFlow.start(ReviewOrderOldActivity.class,
                new Intent(home, ReviewOrderOldActivity.class).putExtra("order_id", "1"));
        TextView reject = legacy.findViewById(R.id.reject);
        await(() -> reject.getVisibility() == View.VISIBLE);
        click(legacy, R.id.reject);
        awaitToast("Successfully rejected order.");
        next(legacy, MyOrders.class);
        // The stale screen's button was set while the order was received. Pressing it now must
        // start no screen and leave the order Order Canceled.
        click(stale, R.id.status);
        await(() -> stale.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertNull(shadowOf(stale).getNextStartedActivity());
        assertEquals("Order Canceled", asCustomer("1").get("order_status").getAsString());
    }
}
