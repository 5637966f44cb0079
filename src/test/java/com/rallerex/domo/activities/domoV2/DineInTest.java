/*
 * Robolectric tests for dine-in: a customer booking a table, refused bookings, the dine-in card
 * chooser, the customer's reservation details, and the merchant rescheduling, accepting and
 * browsing reservations on a calendar. Each test starts from AppTestSupport.reset() and a local
 * user saved with DatabaseHelper, then drives screens directly by calling their picker callbacks
 * and clicking views. Results are checked on screen, in toasts and dialogs, and in the
 * reservations rows the server holds. Dates are taken in Asia/Brunei so the day chosen matches the
 * one the screens and server use.
 */
package com.rallerex.domo.activities.domoV2;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.BrowsingSupport.clickText;
import static com.rallerex.domo.AppTestSupport.awaitStarted;
import static com.rallerex.domo.BrowsingSupport.follow;
import static com.rallerex.domo.BrowsingSupport.open;
import static com.rallerex.domo.BrowsingSupport.layOut;
import static com.rallerex.domo.BrowsingSupport.row;
import static com.rallerex.domo.BrowsingSupport.tapInDirectory;
import static com.rallerex.domo.BrowsingSupport.texts;
import static com.rallerex.domo.BrowsingSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.CalendarView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2merchant.MerchantCalendarDineActivity;
import com.rallerex.domo.activities.domoV2merchant.MerchantDineInDetailsActivity;
import com.rallerex.domo.activities.merchant.HomeActivity;
import com.rallerex.domo.activities.merchant.MyOrders;
import com.rallerex.domo.activities.user.AccountActivitiesActivity;
import com.rallerex.domo.stub.DomoServer;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.TimeZone;

import app.db.DatabaseHelper;
import helpers.CartHelper;

/** Booking a table, the dine-in payment chooser, the customer's reservation and the merchant's calendar. */
@RunWith(RobolectricTestRunner.class)
public class DineInTest {

    /**
     * The server from reset, read for its reservations rows and moved forward in time with
     * advanceClock.
     */
    private DomoServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.reset();
    }

    private static String text(View root, int id) {
        // Casts to TextView, so the id must name a TextView under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks the date in the screen's date picker and returns the time slot list it then shows. */
    private static RecyclerView pickDate(UserDineInActivity screen, LocalDate day) {
        screen.findViewById(R.id.date).performClick();
        // The date button shows a DatePickerDialog fragment tagged "Task Date"; the test hands its
        // result straight to onDateSet instead of tapping a day.
        DatePickerDialog picker = (DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("Task Date");
        // The picker's months start at zero, so a LocalDate month of 3 for March is passed as 2.
        screen.onDateSet(picker, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        RecyclerView slots = ShadowDialog.getLatestDialog().findViewById(R.id.my_recycler_view);
        // The list is returned whether or not an adapter ever arrives; callers either await one or
        // assert it stays null.
        return slots;
    }

    /** The store page's dine-in button; date, a free slot, an outlet, party and contact; stored pending; My orders' reservation tab. */
    @Test
    public void bookATableFromTheStorePage() {
        ViewStoreV2Activity store = follow(tapInDirectory("Kampong Noodle House"), ViewStoreV2Activity.class);
        store.findViewById(R.id.clickDinein).performClick();
        UserDineInActivity screen = follow(shadowOf(store).getNextStartedActivity(), UserDineInActivity.class);
        // Two days ahead in Brunei, so the day is still in the future whatever zone the device
        // runs in.
        LocalDate day = LocalDate.now(ZoneId.of("Asia/Brunei")).plusDays(2);

        RecyclerView slots = pickDate(screen, day);
        await(() -> slots.getAdapter() != null);
        assertEquals(48, slots.getAdapter().getItemCount());
        slots.scrollToPosition(36);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the list
        // is scrolled and laid out first.
        layOut(slots);
        // Row 36 of the 48 slots is 6:00 PM, which the server later stores as 18:00:00.
        assertEquals("6:00 PM", text(slots.findViewHolderForAdapterPosition(36).itemView, R.id.time));
        slots.findViewHolderForAdapterPosition(36).itemView.performClick();
        assertEquals("6:00 PM", text(screen.getWindow().getDecorView(), R.id.timeSlot));

        screen.findViewById(R.id.addressList).performClick();
        RecyclerView outlets = ShadowDialog.getLatestDialog().findViewById(R.id.my_recycler_view);
        await(() -> outlets.getAdapter() != null);
        // row finds the outlet's row by its name text; clicking it closes the picker and fills the
        // address field.
        row(outlets, R.id.address_name, "Kampong Noodle House Gadong").performClick();
        assertEquals("Unit 2, Jalan Gadong, Bandar Seri Begawan", text(screen.getWindow().getDecorView(), R.id.addressList));

        AppTestSupport.type(screen, R.id.noPax, "4");
        AppTestSupport.type(screen, R.id.contact_info, "+6737111111");
        screen.findViewById(R.id.confirm).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        // The dialog with an update button appears only once the server has accepted the booking.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.update) != null);
        // Index 3 is the fourth row: the refused-booking test still counts three rows after its
        // two refusals, so the new booking follows those three.
        JsonObject stored = server.rows("reservations").get(3).getAsJsonObject();
        // Comparing the whole JSON string checks key order as well: merchant 3, customer 1, outlet
        // 5, four people, the 24-hour slot, status "1" for pending and no fee.
        assertEquals("{\"id\":\"4\",\"merchant_id\":\"3\",\"customer_id\":\"1\",\"dine_in_address_id\":\"5\",\"pax_num\":\"4\",\"date\":\""
                + day + "\",\"time_slot\":\"18:00:00\",\"contact_num\":\"+6737111111\",\"reserve_status_id\":\"1\",\"reservation_fee\":\"0.00\"}",
                stored.toString());

        ShadowDialog.getLatestDialog().findViewById(R.id.update).performClick();
        AccountActivitiesActivity orders = follow(shadowOf(screen).getNextStartedActivity(), AccountActivitiesActivity.class);
        // Pager index 2 is the reservations page, the same one opened by openTab 3 in
        // myReservationShowsItsDetails.
        assertEquals(2, ((ViewPager) orders.findViewById(R.id.view_pager)).getCurrentItem());
    }

    /** Idles the main looper for a second: for replies that change nothing on screen. */
    private static void settle() {
        // The end time is fixed before polling, so the wait is one second of real time whatever
        // the server's advanced clock says.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
    }

    /** A request to the stand-in as another device of the store's merchant would send it (the merchant's own settings). */
    public static void post(String path, String json) {
        // serverCall returns a pair whose key is the reply's status; the cast unboxes it, and
        // anything but 200 fails the test.
        assertEquals(200, (int) AppTestSupport.serverCall(path, json).getKey());
    }

    private static UserDineInActivity dineIn() {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveUser("alice", "1", "2");
        // Opens the booking screen for merchant "3" directly, without a store page, for a
        // signed-in alice.
        return open(UserDineInActivity.class, new Intent().putExtra("merchant_id", "3"));
    }

    private static void pickOutletAndConfirm(UserDineInActivity screen, String pax) {
        screen.findViewById(R.id.addressList).performClick();
        RecyclerView outlets = ShadowDialog.getLatestDialog().findViewById(R.id.my_recycler_view);
        await(() -> outlets.getAdapter() != null);
        // Each attempt uses the Tutong outlet, so an attempt can only differ by party size or
        // slot.
        row(outlets, R.id.address_name, "Kampong Noodle House Tutong").performClick();
        AppTestSupport.type(screen, R.id.noPax, pax);
        // Clearing toasts first makes awaitToast return this attempt's message, not one from an
        // earlier step.
        ShadowToast.reset();
        screen.findViewById(R.id.confirm).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        // The refusal changes nothing on screen, so a fixed wait stands in for waiting on a view.
        settle();
        // The latest dialog is still the Yes prompt; no update button means no success dialog
        // followed.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.update));
        assertEquals("Reservation could not be made. Please try again.", AppTestSupport.awaitToast());
    }

    /** Refused: today after its last slot and a weekday the store closes have no free slot; a booking without party size or without a slot is not stored. */
    @Test
    public void noFreeSlotAndBookingsWithoutPartyOrSlotAreRefused() {
        LocalDateTime now = LocalDateTime.now(ZoneId.of("Asia/Brunei"));
        // Moves the server's clock to 23:40 today, after the last slot, so today has no free slot
        // left.
        server.advanceClock(Duration.between(now, now.toLocalDate().atTime(23, 40)));
        UserDineInActivity screen = dineIn();
        RecyclerView slots = pickDate(screen, now.toLocalDate());
        settle();
        // After a second the list still has no adapter, so the screen offered no slots for today.
        assertNull(slots.getAdapter());

        LocalDate closed = now.toLocalDate().plusDays(2);
        post("/v3/merchants/profile/edit", "{\"user_id\":\"3\",\"store_open_"
                + closed.getDayOfWeek().name().substring(0, 3).toLowerCase() + "\":\"0\"}");
        ShadowToast.reset();
        RecyclerView closedDay = pickDate(screen, closed);
        assertEquals("No dine in time slots currently available for this date.", AppTestSupport.awaitToast());
        assertNull(closedDay.getAdapter());

        RecyclerView tomorrow = pickDate(screen, now.toLocalDate().plusDays(1));
        await(() -> tomorrow.getAdapter() != null);
        // Picking tomorrow's first slot means the next attempt has a slot and lacks only a party
        // size.
        tomorrow.findViewHolderForAdapterPosition(0).itemView.performClick();
        // An empty party size is refused even with a slot chosen.
        pickOutletAndConfirm(screen, "");
        // A fresh screen has a party size of 2 but no date or slot, and is refused too.
        pickOutletAndConfirm(dineIn(), "2");
        // Both refusals left the row count at three, so neither attempt was stored.
        assertEquals(3, server.rows("reservations").size());
    }

    /** The dine-in payment chooser (opened through its manifest entry) lists alice's card, selected. */
    @Test
    public void dineInPaymentChooserSelectsTheCard() {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveUser("alice", "1", "2");
        UserDineInPaymentActivity screen = open(UserDineInPaymentActivity.class, new Intent());
        RecyclerView cards = screen.findViewById(R.id.rvPaymments);
        await(() -> cards.getAdapter() != null);
        // The card number text keeps its three spaces, so the label must match exactly.
        assertEquals(List.of("Visa   **** 4242"), texts(cards, R.id.card_no));
        // The first and only card's radio button is already checked when the list appears.
        assertTrue(((RadioButton) cards.getChildAt(0).findViewById(R.id.radiobutton)).isChecked());
    }

    /** My orders' reservation tab opens alice's accepted reservation with its details. */
    @Test
    public void myReservationShowsItsDetails() {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveUser("alice", "1", "2");
        // openTab 3 lands on pager page index 2, the reservations page.
        AccountActivitiesActivity orders = open(AccountActivitiesActivity.class, new Intent().putExtra("openTab", 3));
        // FragmentPagerAdapter tags its pages "android:switcher:" plus the pager's id and page
        // index, which is how page 2's fragment is found.
        Fragment tab = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":2");
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        // Waits for both of alice's reservations, since the list may first show with fewer rows.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        layOut(list);
        // The row must be laid out before a touch reaches its clItem view.
        touch(list, list.getChildAt(0).findViewById(R.id.clItem));
        UserReservationDetailsActivity screen = follow(shadowOf(orders).getNextStartedActivity(), UserReservationDetailsActivity.class);
        View root = screen.getWindow().getDecorView();
        await(() -> text(root, R.id.vendor_name).equals("Kampong Noodle House"));
        assertEquals("2", text(root, R.id.noPax));
        // The reservation falls on today in Brunei, shown as day/month/year.
        assertEquals(LocalDate.now(ZoneId.of("Asia/Brunei")).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), text(root, R.id.date));
        assertEquals("12:30 PM", text(root, R.id.time));
        assertEquals("Accepted", text(root, R.id.status));
        assertEquals("Kampong Noodle House Tutong, Simpang 88, Jalan Tutong, Tutong", text(root, R.id.address));
    }

    /** The merchant moves alice's pending reservation to another day and time, then accepts it; alice's reservation shows it. */
    @Test
    public void merchantReschedulesAndAcceptsAReservation() {
        // Signs in as the merchant "noodles" before opening reservation "1".
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveUser("noodles", "3", "1");
        MerchantDineInDetailsActivity screen = open(MerchantDineInDetailsActivity.class, new Intent().putExtra("reservation_id", "1"));
        await(() -> text(screen.getWindow().getDecorView(), R.id.customer_name).equals("Alice Tan"));
        assertEquals("4", text(screen.getWindow().getDecorView(), R.id.noPax));
        assertEquals("7:00 PM", text(screen.getWindow().getDecorView(), R.id.time));

        LocalDate day = LocalDate.now(ZoneId.of("Asia/Brunei")).plusDays(3);
        AppTestSupport.click(screen, R.id.edit_date);
        // The date picker is tagged "Test Opening Hour"; onDateSet takes a zero-based month, hence
        // the minus one.
        screen.onDateSet((DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("Test Opening Hour"),
                day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Setting the date restarts the details screen, so the test follows the new instance, not
        // the old one.
        MerchantDineInDetailsActivity moved = follow(awaitStarted(screen), MerchantDineInDetailsActivity.class);
        await(() -> text(moved.getWindow().getDecorView(), R.id.date).equals(day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));
        AppTestSupport.click(moved, R.id.edit_time_slot);
        // 20:30 in 24-hour form, shown as 8:30 PM below.
        moved.onTimeSet((TimePickerDialog) moved.getSupportFragmentManager().findFragmentByTag("Test Opening Hour"), 20, 30, 0);
        MerchantDineInDetailsActivity retimed = follow(awaitStarted(moved), MerchantDineInDetailsActivity.class);
        await(() -> text(retimed.getWindow().getDecorView(), R.id.time).equals("8:30 PM"));

        retimed.findViewById(R.id.accept).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        assertEquals(MerchantCalendarDineActivity.class.getName(), awaitStarted(retimed).getComponent().getClassName());
        JsonObject stored = server.rows("reservations").get(0).getAsJsonObject();
        // Accepting stores status "9" with the moved date and the 20:30:00 slot, replacing the
        // booking's pending "1".
        assertEquals(List.of(day.toString(), "20:30:00", "9"), List.of(stored.get("date").getAsString(),
                stored.get("time_slot").getAsString(), stored.get("reserve_status_id").getAsString()));

        // Switching the local user to alice shows the same reservation from her side.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveUser("alice", "1", "2");
        View mine = open(UserReservationDetailsActivity.class, new Intent().putExtra("reservation_id", "1")).getWindow().getDecorView();
        // Status "9" is shown to alice as Accepted.
        await(() -> text(mine, R.id.status).equals("Accepted"));
        assertEquals("8:30 PM", text(mine, R.id.time));
        assertEquals(day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), text(mine, R.id.date));
    }

    /** With dine-in on, the merchant's orders screen opens the calendar: today's reservations by slot; a tap opens one; an empty day says so. */
    @Test
    public void merchantCalendarListsTheDaysReservationsBySlot() {
        TimeZone zone = TimeZone.getDefault();
        // The device is in Brunei, and the calendar's clock (framework time here) shows today.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Brunei"));
        // Robolectric keeps its own framework clock; setting it to the real time makes the
        // calendar open on today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        try {
            DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveUser("noodles", "3", "1");
            HomeActivity home = open(HomeActivity.class, new Intent());
            // Waits until the home screen's load has set CartHelper's dine-in status to "1" before
            // the orders screen is opened.
            await(() -> CartHelper.getDineInStatus().equals("1"));
            AppTestSupport.click(home, R.id.imOrders);
            MyOrders orders = follow(shadowOf(home).getNextStartedActivity(), MyOrders.class);
            AppTestSupport.click(orders, R.id.imDineIn);
            MerchantCalendarDineActivity calendar = follow(shadowOf(orders).getNextStartedActivity(), MerchantCalendarDineActivity.class);
            RecyclerView slots = calendar.findViewById(R.id.rvReservations);
            await(() -> slots.getAdapter() != null);
            // One group per slot with reservations today, in time order.
            assertEquals(List.of("12:30 PM", "7:00 PM"), texts(slots, R.id.timeSlot));
            // The second group, the 7:00 PM slot, holds its own nested list of reservations.
            RecyclerView evening = slots.getChildAt(1).findViewById(R.id.reservationsList);
            assertEquals(List.of("- RESERVATION NO. 1 | Alice Tan | 4 pax (Pending)"), texts(evening, R.id.reservationDetails));
            evening.getChildAt(0).findViewById(R.id.layoutReservation).performClick();
            Intent details = shadowOf(calendar).getNextStartedActivity();
            assertEquals(MerchantDineInDetailsActivity.class.getName(), details.getComponent().getClassName());
            // The reservation's id goes to the details screen as a string extra.
            assertEquals("1", details.getStringExtra("reservation_id"));

            // A day without reservations: its message, and the list hidden.
            CalendarView days = calendar.findViewById(R.id.calendarView);
            LocalDate empty = LocalDate.now(ZoneId.of("Asia/Brunei")).plusDays(1);
            ((CalendarView.OnDateChangeListener) ReflectionHelpers.getField(ReflectionHelpers.getField(days, "mDelegate"),
                    "mOnDateChangeListener")).onSelectedDayChange(days, empty.getYear(), empty.getMonthValue() - 1, empty.getDayOfMonth());
            assertEquals("No reservations on this day", AppTestSupport.awaitToast());
            // With no reservations the slot list is hidden, not left showing the previous day.
            assertEquals(View.GONE, slots.getVisibility());
        } finally {
            // Puts back the JVM's default zone so tests that run later see the zone they started
            // with.
            TimeZone.setDefault(zone);
        }
    }
}
