/*
 * Checks courier tracking and how order statuses change as the server's clock is moved forward
 * with advanceClock. Each test resets the server and saves a local user before any screen opens.
 * status() opens the order review screen and reads its status label once the label shows the
 * requested order id. nextEta() lets one minute of main-looper time pass so the tracking screen
 * refreshes, and returns the ETA's digits. Tests alternate clock jumps with nextEta and status
 * reads to follow a trip from delivery to completion.
 */
package com.rallerex.domo.activities.domoV2;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.activities.user.MyOrdersTest.loaded;
import static com.rallerex.domo.activities.user.MyOrdersTest.open;
import static com.rallerex.domo.activities.user.MyOrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.AccountActivitiesActivity;
import com.rallerex.domo.stub.DomoServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.db.DatabaseHelper;

/** Courier tracking, and orders moving on after packaging as the stand-in's clock runs. */
@RunWith(RobolectricTestRunner.class)
public class OrderTrackingTest {

    private DomoServer server;

    @Before
    public void setUp() {
        // reset hands back the server the tests use; the field is kept so each test can move its
        // clock.
        server = AppTestSupport.reset();
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveUser("alice", "1", "2");
    }

    private static String status(String orderId) {
        ReviewOrderV2Activity screen = open(ReviewOrderV2Activity.class, new Intent().putExtra("order_id", orderId));
        // Waiting for the order id first ensures the status text belongs to the loaded order and
        // not to whatever the screen showed before loading.
        await(() -> text(screen.getWindow().getDecorView(), R.id.order_id).equals(orderId));
        return text(screen.getWindow().getDecorView(), R.id.status);
    }

    /** The screen refreshes the ETA once a minute. */
    private static int nextEta(TrackingOrderActivity screen) {
        String before = text(screen.getWindow().getDecorView(), R.id.eta);
        // idleFor moves the main looper's clock 60 seconds ahead, which runs any refresh posted
        // with a one-minute delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Only a changed value counts, so the number returned comes from a new refresh; an ETA
        // that stays the same keeps this waiting.
        await(() -> !text(screen.getWindow().getDecorView(), R.id.eta).equals(before));
        // Removing every non-digit turns a label such as "48 min" into 48; a label with no digits
        // would make parseInt throw.
        return Integer.parseInt(text(screen.getWindow().getDecorView(), R.id.eta).replaceAll("\\D", ""));
    }

    /** Error path: an order with no courier leaves the call button without a number, and a touch dials nothing. */
    @Test
    public void callWithoutACourierDialsNothing() {
        TrackingOrderActivity screen = open(TrackingOrderActivity.class, new Intent().putExtra("order_id", "999"));
        // idle() runs the queued main-thread work, so the screen has finished loading the order
        // before the button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.callBtn).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** The courier of the order in delivery, its position and ETA as the trip goes on; then completion. */
    @Test
    public void trackingFollowsTheTripUntilTheOrderCompletes() {
        TrackingOrderActivity screen = open(TrackingOrderActivity.class, new Intent().putExtra("order_id", "5"));
        View root = screen.getWindow().getDecorView();
        await(() -> text(root, R.id.name).equals("Hadi Rahman"));
        assertEquals("Toyota Vios", text(root, R.id.car_type));
        assertEquals("BAA 1234", text(root, R.id.license));
        assertEquals("No. 12, Simpang 32, Kampong Kiulap, Bandar Seri Begawan", text(root, R.id.location_address));
        // driverLat is read from the activity's field; the 0.001 tolerance allows for rounding of
        // the courier's start latitude.
        assertEquals(4.8040, screen.driverLat, 0.001);
        screen.findViewById(R.id.callBtn).performClick();
        // The call intent carries a tel: URI; getSchemeSpecificPart drops the scheme and leaves
        // just the number.
        assertEquals("+6738111111", shadowOf(screen).getNextStartedActivity().getData().getSchemeSpecificPart());
        screen.findViewById(R.id.waBtn).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=+6738111111", shadowOf(screen).getNextStartedActivity().getDataString());

        // The first reading falls between 47 and 50 minutes, so the range allows for the minute
        // that passes before each reading.
        int start = nextEta(screen);
        assertTrue("ETA " + start, start >= 47 && start <= 50);
        // Moving the server 20 minutes ahead should lower the ETA by about 20, so 47 to 50 becomes
        // 27 to 30.
        server.advanceClock(Duration.ofMinutes(20));
        int later = nextEta(screen);
        assertTrue("ETA " + later, later >= 27 && later <= 30);
        // Partway through the trip the latitude sits between the start, 4.804, and the end, 4.889.
        assertTrue(screen.driverLat > 4.83 && screen.driverLat < 4.86);
        assertEquals("Order In Delivery", status("5"));

        // A further 30 minutes makes 50 in total, which is beyond the ETA, so the reading is 0 and
        // the courier is exactly at the end point.
        server.advanceClock(Duration.ofMinutes(30));
        assertEquals(0, nextEta(screen));
        assertEquals(4.8890, screen.driverLat, 0.0001);
        assertEquals("Order Completed", status("5"));
    }

    /** Order progress: packaged delivery orders go into delivery, then complete; pickup orders complete. */
    @Test
    public void packagedOrdersMoveOnByTime() {
        // Both orders start packaged; after 11 minutes only order 7 moves into delivery and order
        // 4 stays packaged.
        assertEquals("Order Packaged", status("7"));
        assertEquals("Order Packaged", status("4"));
        server.advanceClock(Duration.ofMinutes(11));
        assertEquals("Order In Delivery", status("7"));
        assertEquals("Order Packaged", status("4"));
        TrackingOrderActivity tracking = open(TrackingOrderActivity.class, new Intent().putExtra("order_id", "7"));
        // Once order 7 is in delivery, its tracking screen shows an assigned courier.
        await(() -> text(tracking.getWindow().getDecorView(), R.id.name).equals("Siti Aminah"));

        // A further 20 minutes, 31 in total, is enough for both orders to reach completion.
        server.advanceClock(Duration.ofMinutes(20));
        assertEquals("Order Completed", status("7"));
        assertEquals("Order Completed", status("4"));
        AccountActivitiesActivity orders = open(AccountActivitiesActivity.class, new Intent());
        ((ViewPager) orders.findViewById(R.id.view_pager)).setCurrentItem(1);
        // idle() lets the pager switch pages and attach the fragment for position 1 before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its fragments as "android:switcher:" plus the pager id and the
        // position, so this finds the fragment at position 1, the completed list.
        Fragment completed = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        RecyclerView list = loaded(completed.getView().findViewById(R.id.my_recycler_view));
        // The completed list's count includes both orders completed in this test.
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
