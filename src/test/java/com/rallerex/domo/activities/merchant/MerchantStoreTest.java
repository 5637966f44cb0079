/*
 * Tests a merchant's store settings: opening hours and closing periods, the sales stats, the store
 * profile and the customer care link. The tab helper selects a page of the home's pager and
 * returns that fragment's view; MerchantOrdersTest reuses it for the stats tab. hours walks from
 * the profile tab to the hours screen and waits until Monday's opening hour has loaded. addClosing
 * adds a period through a popup, and storeOpen reads the store_open flag from the profile of user
 * 2, so the tests can check how a closing period today changes it. Current times are taken in the
 * Asia/Brunei zone.
 */
package com.rallerex.domo.activities.merchant;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.click;
import static com.rallerex.domo.BrowsingSupport.touch;
import static com.rallerex.domo.BrowsingSupport.touchType;
import static com.rallerex.domo.activities.merchant.MerchantFlow.awaitToast;
import static com.rallerex.domo.activities.merchant.MerchantFlow.loaded;
import static com.rallerex.domo.activities.merchant.MerchantFlow.next;
import static com.rallerex.domo.activities.merchant.MerchantFlow.pickTime;
import static com.rallerex.domo.activities.merchant.MerchantFlow.row;
import static com.rallerex.domo.activities.merchant.MerchantFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.common.CustomerCareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.ZoneId;

import app.ui.fragments.ProfileFragment;
import app.ui.fragments.StatsFragment;

@RunWith(RobolectricTestRunner.class)
public class MerchantStoreTest {

    /**
     * The four id arrays are all indexed by weekday, Monday at 0 through Sunday at 6, which
     * matches getDayOfWeek().getValue() - 1. These ids are the buttons that add a closing period.
     */
    private static final int[] NEW_CLOSING = {R.id.newClosingMon, R.id.newClosingTue, R.id.newClosingWed,
            R.id.newClosingThu, R.id.newClosingFri, R.id.newClosingSat, R.id.newClosingSun};
    /**
     * The per-day lists of closing periods.
     */
    private static final int[] CLOSINGS = {R.id.recyclerMon, R.id.recyclerTue, R.id.recyclerWed, R.id.recyclerThu,
            R.id.recyclerFri, R.id.recyclerSat, R.id.recyclerSun};
    /**
     * The per-day toggles that mark a day closed.
     */
    private static final int[] TOGGLES = {R.id.mondayToggle, R.id.tueToggle, R.id.wedToggle, R.id.thuToggle,
            R.id.friToggle, R.id.satToggle, R.id.sunToggle};
    /**
     * The per-day markers that show a day as closed.
     */
    private static final int[] CLOSED = {R.id.closedMon, R.id.closedTue, R.id.closedWed, R.id.closedThu,
            R.id.closedFri, R.id.closedSat, R.id.closedSun};

    /** The fragment of the merchant home's tab at that position, once shown. */
    static View tab(HomeActivity home, int position, Class<? extends Fragment> type) {
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(position);
        // Idling the main looper lets the pager attach the selected fragment before the search. If
        // more than one fragment matches, the first attached one wins.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(tab)) {
                return tab.getView();
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** Profile tab → "Edit profile" → the opening time field. */
    private static EditOpenClosingHoursActivity hours(HomeActivity home) {
        ProfileEditActivity profile = tap(home, tab(home, 0, ProfileFragment.class).findViewById(R.id.btEditProfile),
                ProfileEditActivity.class);
        EditOpenClosingHoursActivity hours = tap(profile, profile.findViewById(R.id.open_time), EditOpenClosingHoursActivity.class);
        TextView monday = hours.findViewById(R.id.monOpeningHour);
        // The screen is returned only after Monday's opening hour has some text.
        await(() -> monday.getText().length() > 0);
        return hours;
    }

    /** Adds a closing period on the weekday (0 = Monday) through its popup and the two time pickers. */
    private static Dialog addClosing(EditOpenClosingHoursActivity hours, int day, int from, int to) {
        // The day index picks that weekday's add button, and the popup is taken as the latest
        // dialog. Its time layout opens two pickers, each found by its title, and from and to are
        // whole hours.
        click(hours, NEW_CLOSING[day]);
        Dialog popup = ShadowDialog.getLatestDialog();
        touch(popup.findViewById(R.id.changeClosingLayout));
        pickTime(hours, "Closing Start Time", from);
        pickTime(hours, "Closing End Time", to);
        ((TextView) popup.findViewById(R.id.description)).setText("Staff training");
        // The description is set directly on the view before Save is pressed.
        popup.findViewById(R.id.save).performClick();
        // The popup is returned so that callers can check whether Save closed it.
        return popup;
    }

    private static String storeOpen() {
        // User 2 is bakery. store_open comes back as the string "0" or "1".
        return AppTestSupport.post("/v1/users/profile/view", "{\"user_id\":\"2\"}").getAsJsonObject().get("store_open").getAsString();
    }

    /**
     * A closing period today closes the store while it lasts, and deleting it reopens it; new
     * Monday hours and a closed day are saved and read back.
     */
    @Test
    public void hoursAndClosingPeriodsAreSavedAndDecideTheOpenState() {
        HomeActivity home = MerchantFlow.login("bakery", "bakery123");
        EditOpenClosingHoursActivity hours = hours(home);
        LocalDateTime now = LocalDateTime.now(ZoneId.of("Asia/Brunei"));
        // today runs from 0 for Monday to 6 for Sunday, matching the id arrays.
        int today = now.getDayOfWeek().getValue() - 1;
        // The period runs from hour 0 to hour 23 today and is listed as "00:00:00 - 23:00:00".
        Dialog popup = addClosing(hours, today, 0, 23);
        await(() -> !popup.isShowing());
        RecyclerView closings = hours.findViewById(CLOSINGS[today]);
        assertEquals("00:00:00 - 23:00:00", ((TextView) row(closings, 0, R.id.time)).getText().toString());
        // The store is closed while the current hour is before 23. For example, at 14:20 getHour
        // is 14, so "0" is expected; from 23:00 onward the period is over and the flag stays "1".
        assertEquals(now.getHour() < 23 ? "0" : "1", storeOpen());

        // Removal asks for confirmation. Once the period is gone the store is open again.
        row(closings, 0, R.id.removeHour).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        awaitToast("Closing hour removed.");
        assertEquals("1", storeOpen());

        // Removal restarts the hours screen, so the new instance is awaited and used.
        hours = next(hours, EditOpenClosingHoursActivity.class);
        TextView monday = hours.findViewById(R.id.monOpeningHour);
        await(() -> monday.getText().length() > 0);
        touch(hours.findViewById(R.id.monLayout));
        // Monday's layout opens two pickers in turn, for opening at 9 and closing at 17. The
        // screen shows "9:00" without padding, while the saved value reads back as "09:00:00".
        pickTime(hours, "Test Opening Hour", 9);
        pickTime(hours, "Select Closing Hour", 17);
        assertEquals("9:00", monday.getText().toString());
        // For example, on a Sunday today is 6, so Tuesday (1) is closed; on any other day it is
        // tomorrow.
        int closedDay = today == 6 ? 1 : today + 1; // not Monday, whose hours are read back below
        touch(hours.findViewById(TOGGLES[closedDay]));
        click(hours, R.id.saveChanges);
        awaitToast("Opening Hours Updated!");

        // Saving returns to the profile editor, and the hours screen is opened from it again to
        // read what the server stored.
        ProfileEditActivity profile = next(hours, ProfileEditActivity.class);
        hours = tap(profile, profile.findViewById(R.id.open_time), EditOpenClosingHoursActivity.class);
        TextView saved = hours.findViewById(R.id.monClosingHour);
        await(() -> "17:00:00".contentEquals(saved.getText()));
        assertEquals("09:00:00", ((TextView) hours.findViewById(R.id.monOpeningHour)).getText().toString());
        assertEquals(View.VISIBLE, hours.findViewById(CLOSED[closedDay]).getVisibility());
    }

    /**
     * Error paths: a closing period that ends before it starts is refused and its popup stays open;
     * removing one that another device already removed says so.
     */
    @Test
    public void closingPeriodEndingBeforeItStartsIsRefused() {
        EditOpenClosingHoursActivity hours = hours(MerchantFlow.login("bakery", "bakery123"));
        // Monday from 18 to 9 ends before it starts. After settling, the popup must still be
        // showing and the server must hold no closing hours for merchant 2.
        Dialog popup = addClosing(hours, 0, 18, 9);
        MerchantFlow.settle();
        assertTrue(popup.isShowing());
        assertEquals(0, AppTestSupport.post("/v1/merchants/closing_hour/daily/view", "{\"merchant_id\":\"2\"}")
                .getAsJsonObject().getAsJsonArray("closing_hours").size());

        // The refused popup is dismissed by hand before a valid Tuesday period is added.
        popup.dismiss();
        Dialog tuesday = addClosing(hours, 1, 9, 18);
        await(() -> !tuesday.isShowing());
        // The period's id is read from the server and the period is deleted there directly. The
        // screen's remove button then acts on a row whose period no longer exists.
        String id = AppTestSupport.post("/v1/merchants/closing_hour/daily/view", "{\"merchant_id\":\"2\"}")
                .getAsJsonObject().getAsJsonArray("closing_hours").get(0).getAsJsonObject().get("id").getAsString();
        AppTestSupport.post("/v1/merchants/closing_hour/delete", "{\"merchant_id\":\"2\",\"closing_hour_id\":\"" + id + "\"}");
        row(hours.findViewById(CLOSINGS[1]), 0, R.id.removeHour).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        awaitToast("There was an error trying to remove closing hour.");
    }

    /** Today's completed orders and the totals per year and month, of this store only. */
    @Test
    public void statsShowTodaysAndMonthlySales() {
        // Tab 3 is stats. Bakery's total for today is BND 6.00 from 1 order.
        View stats = tab(MerchantFlow.login("bakery", "bakery123"), 3, StatsFragment.class);
        TextView total = stats.findViewById(R.id.todaySaleTotal);
        await(() -> "BND 6.00".contentEquals(total.getText()));
        assertEquals("1 ORDERS", ((TextView) stats.findViewById(R.id.todaySaleNo)).getText().toString());
        RecyclerView years = loaded(stats.findViewById(R.id.totalRecycler));
        LocalDateTime now = LocalDateTime.now(ZoneId.of("Asia/Brunei"));
        // The first year row is the current year in Asia/Brunei.
        assertEquals(String.valueOf(now.getYear()), ((TextView) row(years, 0, R.id.year)).getText().toString());
        // Each year row holds its own month list, found under the same id inside the row; the
        // first month shows BND 6.00.
        RecyclerView months = (RecyclerView) row(years, 0, R.id.totalRecycler);
        assertEquals("BND 6.00", ((TextView) row(months, 0, R.id.saleTotal)).getText().toString());

        // Noodles has no completed order today, so its count reads 0 ORDERS.
        View none = tab(MerchantFlow.login("noodles", "noodles123"), 3, StatsFragment.class);
        TextView noodles = none.findViewById(R.id.todaySaleNo);
        await(() -> "0 ORDERS".contentEquals(noodles.getText()));
    }

    /** The store's fields are saved and shown on the dashboard and when the screen opens again; a new logo is uploaded. */
    @Test
    public void storeProfileIsSavedAndReadBack() {
        HomeActivity home = MerchantFlow.login("bakery", "bakery123");
        ProfileEditActivity profile = tap(home, tab(home, 0, ProfileFragment.class).findViewById(R.id.btEditProfile),
                ProfileEditActivity.class);
        TextView name = profile.findViewById(R.id.store_name);
        await(() -> "Sunrise Bakery".contentEquals(name.getText()));
        // touchType replaces each field's text. The minimum "7.5" comes back formatted as "7.50"
        // when the screen is reopened.
        touchType(profile.findViewById(R.id.store_name), "Sunrise Bakery & Cafe");
        touchType(profile.findViewById(R.id.description), "Bread, pastries and coffee");
        touchType(profile.findViewById(R.id.minimum_order), "7.5");
        touch(profile.findViewById(R.id.update));

        // Update returns to the home, whose profile tab must show the new store name.
        home = next(profile, HomeActivity.class);
        TextView shown = tab(home, 0, ProfileFragment.class).findViewById(R.id.tvProfileName);
        await(() -> "Sunrise Bakery & Cafe".contentEquals(shown.getText()));
        profile = tap(home, tab(home, 0, ProfileFragment.class).findViewById(R.id.btEditProfile), ProfileEditActivity.class);
        TextView minimum = profile.findViewById(R.id.minimum_order);
        await(() -> "7.50".contentEquals(minimum.getText()));
        assertEquals("Bread, pastries and coffee", ((TextView) profile.findViewById(R.id.description)).getText().toString());

        // A new logo alone is then sent, and afterwards the server's profile_pic ends with
        // compressed_image.jpg.
        MerchantFlow.pickPicture(profile, R.id.post_image);
        touch(profile.findViewById(R.id.update));
        next(profile, HomeActivity.class);
        assertTrue(AppTestSupport.post("/v1/users/profile/view", "{\"user_id\":\"2\"}").getAsJsonObject()
                .get("profile_pic").getAsString().endsWith("compressed_image.jpg"));
    }

    /** The merchant home's menu leads to customer care, which dials the support line. */
    @Test
    public void customerCareFromTheHomeMenu() {
        HomeActivity home = MerchantFlow.login("bakery", "bakery123");
        // The menu item is clicked through the activity's shadow. byCall must start an intent
        // whose action is ACTION_DIAL, and only the action is checked.
        shadowOf(home).clickMenuItem(R.id.navigation_customer_care);
        CustomerCareActivity care = next(home, CustomerCareActivity.class);
        click(care, R.id.byCall);
        assertEquals(Intent.ACTION_DIAL, shadowOf(care).getNextStartedActivity().getAction());
    }
}
