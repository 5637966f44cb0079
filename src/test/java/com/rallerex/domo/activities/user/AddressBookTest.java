/*
 * Tests the customer's address book: listing, adding through the map picker, deleting, editing,
 * and the legacy add and edit screens. Each runs against freshly reset server data with customer
 * "1" stored as signed in. mapAt opens the map picker with location permission granted, a GPS fix
 * simulated and the map's ready callback called by hand, so reverse search and text search run
 * without a rendered map. names() reduces a loaded list to "name;" entries, with "*" after the
 * default, so each outcome is a single string comparison. Activity opening and list loading come
 * from MyOrdersTest.
 */
package com.rallerex.domo.activities.user;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.BrowsingSupport.touch;
import static com.rallerex.domo.activities.user.MyOrdersTest.loaded;
import static com.rallerex.domo.activities.user.MyOrdersTest.open;
import static com.rallerex.domo.activities.user.MyOrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.app.Dialog;
import android.widget.Button;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.DexterActivity;
import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.MapsWithSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.db.DatabaseHelper;

/** The customer's address book, the map picker and the address editors. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Spinners tell their listeners of a selection when laid out, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The reset runs first, so the user saved next is not wiped.
        AppTestSupport.reset();
        DatabaseHelper.getInstance(app).saveUser("alice", "1", "2");
    }

    @After
    public void tearDown() {
        // Cleared so the real spinner selection setting does not leak into other test classes in
        // the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Opens the map as the address book's add button does, with the device at the given point. */
    private MapsWithSearchActivity mapAt(double latitude, double longitude) {
        // Uses the extras the add button sends; "from" travels through the map to the address
        // screen's intent.
        return mapAt(new Intent().putExtra("fromWhere", "addButtonUser").putExtra("from", "account"), latitude, longitude);
    }

    public static MapsWithSearchActivity mapAt(Intent start, double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        // Granting permission before the map opens means its location request runs without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MapsWithSearchActivity maps = open(MapsWithSearchActivity.class, start);
        // The map requests permission through Dexter's own activity; building that activity from
        // the queued intent lets the permission result reach the map.
        Robolectric.buildActivity(DexterActivity.class, shadowOf(maps).getNextStartedActivity()).setup();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Idling the main looper delivers the simulated fix to the map's listeners.
        locations.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The map itself cannot render here: its ready callback is what the map library would call.
        maps.onMapReady(null);
        return maps;
    }

    /** The device's point is reverse-searched; a text search picks another place; confirm hands it on. */
    @Test
    public void mapReverseSearchesAndSearchesThenConfirms() {
        MapsWithSearchActivity maps = mapAt(4.8895, 114.9438);
        TextView search = maps.findViewById(R.id.search);
        // The device's point is reverse-searched into the search field's text.
        await(() -> search.getText().toString().equals("Kianggeh Market, Jalan Residency, Bandar Seri Begawan"));

        search.requestFocus();
        // Focus comes first, then the query text, as when the user types.
        search.setText("kiulap");
        RecyclerView results = maps.findViewById(R.id.search_recycler);
        await(() -> results.getAdapter() != null);
        // Waits until the result rows are bound, so the view holder below exists.
        loaded(results);
        assertEquals(1, results.getAdapter().getItemCount());
        // Taps the row's inner layout through the list, which picks that result.
        touch(results, results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearLayout4));
        maps.findViewById(R.id.btnConfirm).performClick();
        Intent sent = shadowOf(maps).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), sent.getComponent().getClassName());
        // The confirm intent carries the picked address, its district id, the latitude as a
        // string, and "from" passed through from the opening intent.
        assertEquals("Jalan Kiulap, Bandar Seri Begawan", sent.getStringExtra("address"));
        assertEquals("1", sent.getStringExtra("district_id"));
        assertEquals("4.8893", sent.getStringExtra("latitude"));
        assertEquals("account", sent.getStringExtra("from"));
    }

    /** Error path: a point outside every district is not deliverable, and confirm refuses. */
    @Test
    public void pointOutsideEveryDistrictIsNotDeliverable() {
        // The device's point is outside every delivery district.
        MapsWithSearchActivity maps = mapAt(1.3521, 103.8198);
        TextView search = maps.findViewById(R.id.search);
        await(() -> search.getText().toString().equals("Delivery not available here."));
        maps.findViewById(R.id.btnConfirm).performClick();
        // Confirm refuses with the empty-address toast instead of handing the point on.
        assertEquals(maps.getString(R.string.delivery_address_empty), ShadowToast.getTextOfLatestToast());
    }

    public static void awaitToast(String text) {
        // String.valueOf turns a missing toast (null) into "null", so the check waits instead of
        // throwing.
        await(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** The address book as the server now holds it: the names of its rows, the default first. */
    private static String names(AddressActivity book) {
        // For example, "Home*;Office;" means two rows with Home as the default.
        RecyclerView list = loaded(book.findViewById(R.id.my_recycler_view));
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Every row must already be laid out; a row without a bound holder would give null and
            // throw.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            names.append(text(row, R.id.address_name))
                    .append(row.findViewById(R.id.default_lbl).getVisibility() == View.VISIBLE ? "*" : "").append(";");
        }
        return names.toString();
    }

    public static void tapDialogButton(Dialog dialog, String label) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Only a Button whose text equals the label is clicked; get() throws if there is none,
        // failing the test.
        found.stream().filter(v -> v instanceof Button && label.contentEquals(((Button) v).getText())).findFirst().get().performClick();
    }

    /** From the profile, the book lists alice's addresses; add after the map; an incomplete one is refused; delete. */
    @Test
    public void addressBookListsAddsAfterTheMapAndDeletes() {
        ProfileAccountActivity profile = open(ProfileAccountActivity.class, new Intent());
        TextView defaultAddress = profile.findViewById(R.id.tvAddress);
        // The profile shows the default address's name, and clicking it opens the book.
        await(() -> defaultAddress.getText().toString().equals("Home (Default)"));
        defaultAddress.performClick();
        AddressActivity book = open(AddressActivity.class, shadowOf(profile).getNextStartedActivity());
        assertEquals("Home*;Office;", names(book));

        book.findViewById(R.id.addAddress).performClick();
        // The add button's intent is passed to mapAt, so the map receives the book's own extras.
        MapsWithSearchActivity maps = mapAt(shadowOf(book).getNextStartedActivity(), 4.8895, 114.9438);
        await(() -> text(maps.getWindow().getDecorView(), R.id.search).startsWith("Kianggeh Market"));
        maps.findViewById(R.id.btnConfirm).performClick();
        AddressActivity adding = open(AddressActivity.class, shadowOf(maps).getNextStartedActivity());
        // Confirm reopens the address screen with a popup that is prefilled with the picked
        // address.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Kianggeh Market, Jalan Residency, Bandar Seri Begawan", text(popup.getWindow().getDecorView(), R.id.address_add));
        ((TextView) popup.findViewById(R.id.name)).setText("  ");
        popup.findViewById(R.id.add).performClick();
        awaitToast(app.getString(R.string.address_not_complete));
        ((TextView) popup.findViewById(R.id.name)).setText("Market stall");
        popup.findViewById(R.id.add).performClick();
        // A successful add starts a fresh address screen, which now lists the new row last.
        AddressActivity added = open(AddressActivity.class, AppTestSupport.awaitStarted(adding));
        assertEquals("Home*;Office;Market stall;", names(added));

        RecyclerView list = loaded(added.findViewById(R.id.my_recycler_view));
        // Position 1 is the Office row; the delete is confirmed in the dialog before it is sent.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_btn).performClick();
        tapDialogButton(ShadowDialog.getLatestDialog(), app.getString(R.string.delete_confirm_button));
        awaitToast(app.getString(R.string.toast_delete_address_success));
        // After deleting, the book restarts and lists the remaining rows.
        assertEquals("Home*;Market stall;", names(open(AddressActivity.class, shadowOf(added).getNextStartedActivity())));
    }

    /** Another customer sees none of alice's addresses and cannot delete one. */
    @Test
    public void anotherCustomerCannotSeeOrDeleteAlicesAddresses() {
        AddressActivity book = open(AddressActivity.class, new Intent().putExtra("from", "account"));
        // The list is loaded with alice's rows while she is still the stored user.
        RecyclerView list = loaded(book.findViewById(R.id.my_recycler_view));
        // register creates a second customer and returns their id; saving it makes them the
        // current user, whose book is empty.
        DatabaseHelper.getInstance(app).saveUser("bob", MyOrdersTest.register("bob"), "2");
        assertEquals("", names(open(AddressActivity.class, new Intent().putExtra("from", "account"))));

        // Deleting from the old list now goes out under the other customer's session, and the
        // server refuses it.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_btn).performClick();
        tapDialogButton(ShadowDialog.getLatestDialog(), app.getString(R.string.delete_confirm_button));
        awaitToast(app.getString(R.string.toast_delete_address_fail));
        DatabaseHelper.getInstance(app).saveUser("alice", "1", "2");
        // With alice stored again, both of her addresses are still there.
        assertEquals("Home*;Office;", names(open(AddressActivity.class, new Intent().putExtra("from", "account"))));
    }

    /** A row opens the editor; the point is re-picked on the map; the new name and default are stored. */
    @Test
    public void editorRenamesAndMakesTheDefault() {
        AddressActivity book = open(AddressActivity.class, new Intent().putExtra("from", "account"));
        // Row 1, Office, opens the editor with its name and district filled in.
        loaded(book.findViewById(R.id.my_recycler_view)).findViewHolderForAdapterPosition(1).itemView.performClick();
        AddressEditV2Activity edit = open(AddressEditV2Activity.class, shadowOf(book).getNextStartedActivity());
        assertEquals("Office", text(edit.getWindow().getDecorView(), R.id.name));
        assertEquals(1, ((Spinner) edit.findViewById(R.id.districtSpn)).getSelectedItemPosition());

        edit.findViewById(R.id.backtoMap).performClick();
        // The editor's map intent is used, and a nearby point reverse-searches to the same place.
        MapsWithSearchActivity maps = mapAt(shadowOf(edit).getNextStartedActivity(), 4.8890, 114.9410);
        await(() -> text(maps.getWindow().getDecorView(), R.id.search).startsWith("Kianggeh Market"));
        maps.findViewById(R.id.btnConfirm).performClick();
        AddressEditV2Activity repicked = open(AddressEditV2Activity.class, shadowOf(maps).getNextStartedActivity());
        assertEquals("Kianggeh Market, Jalan Residency, Bandar Seri Begawan", text(repicked.getWindow().getDecorView(), R.id.address_add));

        ((TextView) repicked.findViewById(R.id.name)).setText("Work");
        // Ticking the checkbox makes the edited address the default; saving leads back to the hub,
        // and the book then lists Work first, marked as the default.
        repicked.findViewById(R.id.checkbox_address).performClick();
        repicked.findViewById(R.id.add).performClick();
        assertEquals(AccountActivity.class.getName(), AppTestSupport.awaitStarted(repicked).getComponent().getClassName());
        assertEquals("Work*;Home;", names(open(AddressActivity.class, new Intent().putExtra("from", "account"))));
    }

    /** The legacy add screen needs a district (428 otherwise); the legacy editor stores its change. */
    @Test
    public void legacyAddAndEditScreensStoreTheAddress() {
        // With no district chosen, the legacy add screen refuses the address and shows the
        // required-fields toast.
        AddressNewActivity add = open(AddressNewActivity.class, new Intent().putExtra("latitude", "4.8030").putExtra("longitude", "114.6490"));
        ((TextView) add.findViewById(R.id.address_name)).setText("Parents");
        ((TextView) add.findViewById(R.id.address)).setText("Jalan Enche Awang, Pekan Tutong");
        add.findViewById(R.id.add_address).performClick();
        awaitToast("Please fill in the required fields.");
        ((Spinner) add.findViewById(R.id.district)).setSelection(2);
        add.findViewById(R.id.add_address).performClick();
        assertEquals("Home*;Office;Parents;", names(open(AddressActivity.class, AppTestSupport.awaitStarted(add))));

        // The legacy editor takes every field as an extra, and only the name is changed here.
        AddressEditActivity edit = open(AddressEditActivity.class, new Intent().putExtra("id", "2").putExtra("address_name", "Office")
                .putExtra("address", "Level 3, Kompleks Jalan Sultan, Bandar Seri Begawan").putExtra("district_id", "Brunei-Muara")
                .putExtra("latitude", "4.8890").putExtra("longitude", "114.9410").putExtra("default_address", "No"));
        ((TextView) edit.findViewById(R.id.address_name)).setText("Old office");
        edit.findViewById(R.id.update_address).performClick();
        assertEquals("Home*;Old office;Parents;", names(open(AddressActivity.class, AppTestSupport.awaitStarted(edit))));
    }
}
