package com.rallerex.domo.activities.user;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.click;
import static com.rallerex.domo.AppTestSupport.web;
import static com.rallerex.domo.BrowsingSupport.touch;
import static com.rallerex.domo.CheckoutSupport.placedDelivery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.ReviewOrderV2Activity;
import com.rallerex.domo.activities.domoV2.UserReservationDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import app.db.DatabaseHelper;
import app.merchant.ui.SettlePendingFragment;
import app.merchant.ui.SettlePendingListFragment;

/** The customer's orders: lists, details, the legacy screens and another customer's view. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    @Before
    public void setUp() {
        // Reset runs first in every test, before alice is saved with "1" and "2"; the rows the
        // tests expect, such as five pending orders, are alice's.
        AppTestSupport.reset();
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveUser("alice", "1", "2");
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass points the given intent at the requested activity and returns that same intent,
        // so callers may pass a bare new Intent() or one captured from another screen; setup()
        // then takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    public static RecyclerView loaded(RecyclerView list) {
        // await polls until an adapter is attached, since measuring earlier would lay out no rows.
        await(() -> list.getAdapter() != null);
        // A RecyclerView makes view holders only during layout, so without this exact 1080 by 4000
        // pass findViewHolderForAdapterPosition returns null; the 4000 pixel height leaves room
        // for the rows the tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    public static String text(View root, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if no view with that id is under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Idles the main looper for a second: for replies that change nothing on screen. */
    static void settle() {
        // The deadline is taken once, before polling; await keeps checking it, so the call returns
        // only after about one wall-clock second, whatever the screen does.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
    }

    private static RecyclerView tab(AccountActivitiesActivity screen, int position, int listId) {
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(position);
        // Idling the main looper lets the pager's adapter create and attach the fragment for the
        // chosen page before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // so position 2, for example, finds the reservations tab.
        Fragment tab = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        // getView() is null if the fragment was never created, which would surface here as a
        // NullPointerException.
        return loaded(tab.getView().findViewById(listId));
    }

    /** From the account hub, the three tabs list alice's orders and reservations; taps open them. */
    @Test
    public void myOrdersListsOwnOrdersAndReservations() {
        AccountActivity account = open(AccountActivity.class, new Intent());
        click(account, R.id.llActivities);
        // The intent the hub started, with whatever extras it carries, is reused to open the
        // orders screen.
        Intent next = shadowOf(account).getNextStartedActivity();
        AccountActivitiesActivity orders = open(AccountActivitiesActivity.class, next);

        RecyclerView pending = tab(orders, 0, R.id.my_recycler_view);
        // Tab 0 holds alice's five pending orders with the newest at position 0, which is order 7.
        assertEquals(5, pending.getAdapter().getItemCount());
        View newest = pending.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Kampong Noodle House", text(newest, R.id.merchant_name));
        assertEquals("BND 11.00", text(newest, R.id.price));
        assertEquals("Order Packaged", text(newest, R.id.status));
        // The tap goes through the list to the row's own click handler, which starts the V2
        // details screen with order_id "7".
        touch(pending, newest.findViewById(R.id.clItem));
        Intent details = shadowOf(orders).getNextStartedActivity();
        assertEquals(ReviewOrderV2Activity.class.getName(), details.getComponent().getClassName());
        assertEquals("7", details.getStringExtra("order_id"));

        RecyclerView completed = tab(orders, 1, R.id.my_recycler_view);
        // Tab 1 holds her two completed orders.
        assertEquals(2, completed.getAdapter().getItemCount());
        assertEquals("Order Completed", text(completed.findViewHolderForAdapterPosition(0).itemView, R.id.status));

        // The reservations tab uses R.id.recycler_view, not my_recycler_view like the two order
        // tabs.
        RecyclerView reservations = tab(orders, 2, R.id.recycler_view);
        assertEquals(2, reservations.getAdapter().getItemCount());
        View first = reservations.findViewHolderForAdapterPosition(0).itemView;
        // In a reservation row the date view carries the merchant's name.
        assertEquals("Kampong Noodle House", text(first, R.id.date));
        assertEquals("Accepted", text(first, R.id.status));
        touch(reservations, first.findViewById(R.id.clItem));
        Intent reservation = shadowOf(orders).getNextStartedActivity();
        assertEquals(UserReservationDetailsActivity.class.getName(), reservation.getComponent().getClassName());
        // The first reservation row is reservation 2.
        assertEquals("2", reservation.getStringExtra("reservation_id"));
    }

    /** Pulling either orders tab to refresh, then leaving within the second, loads nothing into the closed screen. */
    @Test
    public void refreshingThenLeavingTheOrdersScreen() throws Exception {
        // Built without an intent and kept as a controller so the lifecycle can later be driven
        // down to destroy.
        ActivityController<AccountActivitiesActivity> controller = Robolectric.buildActivity(AccountActivitiesActivity.class).setup();
        // Selecting the middle page also creates both neighbours, since ViewPager keeps one page
        // on either side by default, so all three tab fragments have views.
        tab(controller.get(), 1, R.id.my_recycler_view);
        // SwipeRefreshLayout keeps its OnRefreshListener in the private field mListener; reading
        // it by reflection lets the test fire onRefresh as a pull gesture would, without
        // simulating the drag.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        int pulled = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            // Fragments with no view or no pullToRefresh are skipped; only the two order tabs are
            // expected to have one, so pulled must reach 2.
            SwipeRefreshLayout pull = f.getView() == null ? null : f.getView().findViewById(R.id.pullToRefresh);
            if (pull != null) {
                ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
                pulled++;
            }
        }
        assertEquals(2, pulled);
        // The screen is destroyed while the refresh replies may still be pending, and the looper
        // then runs a second of delayed work; no assertion follows, so the test fails only if a
        // late reply throws against the destroyed screen.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The order's items (one per unit: 3 soups), status and totals; call, support dialog and the tracking page. */
    @Test
    public void orderDetailsShowTheOrderWithSupportAndTracking() throws IOException {
        ReviewOrderV2Activity screen = open(ReviewOrderV2Activity.class, new Intent().putExtra("order_id", "5"));
        // Waits until the order id view reads "5" before the other fields are read.
        await(() -> text(screen.getWindow().getDecorView(), R.id.order_id).equals("5"));
        View root = screen.getWindow().getDecorView();
        assertEquals("Order In Delivery", text(root, R.id.status));
        assertEquals("BND 16.50", text(root, R.id.price));
        assertEquals("BND 6.00", text(root, R.id.fee));
        assertEquals("Delivery", text(root, R.id.method));
        assertEquals("No. 12, Simpang 32, Kampong Kiulap, Bandar Seri Begawan", text(root, R.id.address));
        // prodCount counts units, not lines: order 5's three soups give "3".
        assertEquals("3", text(root, R.id.prodCount));
        // Only the time of day is compared, with endsWith, so the date part of the text is not
        // checked.
        assertTrue(text(root, R.id.delivery_time).endsWith("11:45:00"));

        click(screen, R.id.clickCall);
        // getSchemeSpecificPart drops the URI's scheme, leaving only the number the call button
        // dials.
        assertEquals("7333333", shadowOf(screen).getNextStartedActivity().getData().getSchemeSpecificPart());

        click(screen, R.id.help);
        // The help button's dialog is the latest one shown; each of its three buttons starts one
        // intent, read in turn below.
        Dialog support = ShadowDialog.getLatestDialog();
        support.findViewById(R.id.byCall).performClick();
        assertEquals("+6730000000", shadowOf(screen).getNextStartedActivity().getData().getSchemeSpecificPart());
        support.findViewById(R.id.byWhatsapp).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=+6730000000", shadowOf(screen).getNextStartedActivity().getDataString());
        support.findViewById(R.id.byEmail).performClick();
        // The mail option starts an intent that wraps the mail intent under Intent.EXTRA_INTENT,
        // as Intent.createChooser does.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@shopapp.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Assistant Required [ORDER ID : 5]", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        click(screen, R.id.tracking);
        WebView page = screen.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, page.getVisibility());
        String tracker = shadowOf(page).getLastLoadedUrl();
        // The tracker URL ends with the order id.
        assertEquals("http://127.0.0.1:18080/tracking/tracker/5", tracker);
        // web fetches the tracker page; String.matches needs the whole body to match, and without
        // DOTALL the .* gaps cannot cross line breaks; \d+ accepts any number of further decimals
        // in the coordinates.
        assertTrue(web(tracker, null).matches(".*Kampong Noodle House: Order In Delivery.*Courier: Hadi Rahman, White Toyota Vios BAA 1234"
                + ".*Position: 4\\.80\\d+, 114\\.65\\d+.*Arrives in 49 min.*"));
        // Swapping the id to 4, a packaged pickup order, yields the page's no-delivery message.
        assertTrue(web(tracker.replace("/5", "/4"), null).contains("Order Packaged</p><p>This order has no delivery to track."));
    }

    /** On a phone: below an order of eight soups, each with its noodles, the details still offer Tracking to a finger. */
    @Test
    public void longOrderDetailsKeepTrackingWithinReach() {
        // Each argument is eight comma-joined entries from nCopies, for example "4,4,4,4,4,4,4,4"
        // for the first; the returned id is then used as order_id.
        String id = placedDelivery(String.join(",", Collections.nCopies(8, "4")), String.join(",", Collections.nCopies(8, "1:1")));
        ReviewOrderV2Activity screen = open(ReviewOrderV2Activity.class, new Intent().putExtra("order_id", id));
        // prodCount reading "8" shows that all eight units have loaded.
        await(() -> text(screen.getWindow().getDecorView(), R.id.prodCount).equals("8"));
        // Touching Tracking must load that new order's tracker page into the web view.
        touch(screen.findViewById(R.id.tracking));
        assertEquals("http://127.0.0.1:18080/tracking/tracker/" + id, shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** The legacy details screen shows the order (a pickup order here), opens its product list and calls the store. */
    @Test
    public void legacyOrderDetailsShowTheOrder() {
        // The legacy screen takes the same order_id extra as the V2 screen.
        OrderReviewActivity screen = open(OrderReviewActivity.class, new Intent().putExtra("order_id", "4"));
        View root = screen.getWindow().getDecorView();
        await(() -> text(root, R.id.order_id).equals("4"));
        // On this screen customer_name shows the merchant's name.
        assertEquals("Kampong Noodle House", text(root, R.id.customer_name));
        assertEquals("Order Packaged", text(root, R.id.status));
        assertEquals("Pickup", text(root, R.id.method));
        assertEquals("Simpang 88, Jalan Tutong, Tutong", text(root, R.id.address));
        // prodCount here carries a "Total: " prefix; order 4 has one unit.
        assertEquals("Total: 1", text(root, R.id.prodCount));
        View products = screen.findViewById(R.id.products_recycler);
        // isShown needs the view and all its ancestors to be visible, so the product list starts
        // collapsed and is opened by touching products_layout.
        assertFalse(products.isShown());
        touch(screen.findViewById(R.id.products_layout));
        assertTrue(products.isShown());
        click(screen, R.id.clickCall);
        assertEquals("7333333", shadowOf(screen).getNextStartedActivity().getData().getSchemeSpecificPart());
    }

    /** The older pending and completed lists, in a screen that hosts them. */
    @Test
    public void olderOrderListsShowPendingAndCompletedOrders() {
        // A bare AppCompatActivity is enough to host both fragments.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow runs the transaction at once, so both fragments have views before
        // findFragmentByTag below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettlePendingFragment(), "pending")
                .add(android.R.id.content, new SettlePendingListFragment(), "completed").commitNow();
        RecyclerView pending = loaded(host.getSupportFragmentManager().findFragmentByTag("pending").getView().findViewById(R.id.recycler_view));
        assertEquals(5, pending.getAdapter().getItemCount());
        // Position 1 of this pending list is order 5.
        View row = pending.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Status: Order In Delivery", text(row, R.id.order_status));
        assertEquals("ID: 5", text(row, R.id.order_id));
        // Both fragments use the same list id, so each list is looked up under its own fragment's
        // view.
        RecyclerView completed = loaded(host.getSupportFragmentManager().findFragmentByTag("completed").getView()
                .findViewById(R.id.recycler_view));
        assertEquals(2, completed.getAdapter().getItemCount());
    }

    /** Another customer lists none of alice's orders and is refused her order's details. */
    @Test
    public void anotherCustomerSeesNoneOfAlicesOrders() {
        // register creates bob on the server, and his returned user id is saved with him locally,
        // so the screens below act as bob.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveUser("bob", register("bob"), "2");
        AccountActivitiesActivity orders = open(AccountActivitiesActivity.class, new Intent());
        // Both the pending tab (0) and the reservations tab (2) are empty for bob.
        assertEquals(0, tab(orders, 0, R.id.my_recycler_view).getAdapter().getItemCount());
        assertEquals(0, tab(orders, 2, R.id.recycler_view).getAdapter().getItemCount());

        ReviewOrderV2Activity screen = open(ReviewOrderV2Activity.class, new Intent().putExtra("order_id", "5"));
        // The status is captured before any reply can arrive; settle then waits a second, and an
        // unchanged status plus an empty order id show that nothing of order 5 was filled in.
        String before = text(screen.getWindow().getDecorView(), R.id.status);
        settle();
        assertEquals(before, text(screen.getWindow().getDecorView(), R.id.status));
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.order_id));
    }

    /** Registers a customer straight at the stand-in and returns their user id. */
    public static String register(String name) {
        // The body is built by concatenation, e.g. {"username":"bob","password":"bob123"}; name is
        // inserted unescaped, so it must not contain quotes or backslashes. The reply's user_id is
        // returned as a string.
        return AppTestSupport.post("/v2/users/register", "{\"username\":\"" + name + "\",\"password\":\"" + name + "123\"}")
                .getAsJsonObject().get("user_id").getAsString();
    }
}
