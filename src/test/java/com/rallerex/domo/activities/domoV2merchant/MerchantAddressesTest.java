/*
 * Drives the merchant's address screens under Robolectric against the stub server, which is reset
 * before each test, and checks each list by the names its rows show. Each test saves the same
 * merchant locally, opens a screen and acts on it. It then replays the intent that screen started
 * into a fresh list, so the result is read as the server now holds it. Helpers from the
 * customer-side tests open activities, wait for loaded lists, toasts and started screens, and tap
 * dialog buttons. names and book turn a list into one semicolon-joined string, so a single
 * assertion covers it.
 */
package com.rallerex.domo.activities.domoV2merchant;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.awaitStarted;
import static com.rallerex.domo.activities.user.AddressBookTest.awaitToast;
import static com.rallerex.domo.activities.user.AddressBookTest.mapAt;
import static com.rallerex.domo.activities.user.AddressBookTest.tapDialogButton;
import static com.rallerex.domo.activities.user.MyOrdersTest.loaded;
import static com.rallerex.domo.activities.user.MyOrdersTest.open;
import static com.rallerex.domo.activities.user.MyOrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.MapsWithSearchActivity;
import com.rallerex.domo.activities.merchant.HomeActivity;
import com.rallerex.domo.activities.merchant.MyAddressEditActivity;
import com.rallerex.domo.activities.merchant.MyAddressNewActivity;
import com.rallerex.domo.models.objects.UserAddress;
import com.rallerex.domo.models.requests.MerchantTokenRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;

import api.DomoApi;
import app.adapters.MerchantAddressAdapter;
import app.db.DatabaseHelper;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The merchant's address book (outlets and pickup points), its editor and the legacy screens. */
@RunWith(RobolectricTestRunner.class)
public class MerchantAddressesTest {

    @Before
    public void setUp() {
        // The property is set before each test and cleared in tearDown, so the setting does not
        // leak to other test classes run in the same process.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Reloads the stub server's seed, so every test starts from the single seed row "Sunrise
        // Bakery".
        AppTestSupport.reset();
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveUser("bakery", "2", "1");
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Joins the address_name text of every row in adapter order, each followed by ";". One row
     * gives "Sunrise Bakery;" and two give "Sunrise Bakery;Airport kiosk;". loaded lays the list
     * out first, because findViewHolderForAdapterPosition returns null for rows that are not
     * bound.
     */
    private static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < loaded(list).getAdapter().getItemCount(); i++) {
            names.append(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.address_name)).append(";");
        }
        return names.toString();
    }

    /**
     * Opens a new list from the intent a screen started after saving. The fresh instance loads
     * again, so its names show what was stored rather than what the old screen held.
     */
    private static String book(Intent intent) {
        return names(open(MerchantAddressesV2Activity.class, intent).findViewById(R.id.my_recycler_view));
    }

    /** From the merchant home, the list, an address added after the map, and a delete. */
    @Test
    public void addressBookAddsAfterTheMapAndDeletes() {
        // Robolectric only records started intents, so each step replays the recorded intent into
        // a real activity with open.
        HomeActivity home = open(HomeActivity.class, new Intent().putExtra("user_id", "2"));
        home.findViewById(R.id.imAddresses).performClick();
        MerchantAddressesV2Activity screen = open(MerchantAddressesV2Activity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("Sunrise Bakery;", names(screen.findViewById(R.id.my_recycler_view)));
        screen.findViewById(R.id.addAddress).performClick();
        // mapAt opens the map screen from the started intent at these coordinates. The search
        // field is awaited until it shows the place, so Confirm carries a resolved address.
        MapsWithSearchActivity maps = mapAt(shadowOf(screen).getNextStartedActivity(), 4.9440, 114.9280);
        await(() -> text(maps.getWindow().getDecorView(), R.id.search).startsWith("Brunei International Airport"));
        maps.findViewById(R.id.btnConfirm).performClick();

        // Confirm leads back to the list screen, which shows a popup for the new address's name;
        // getLatestDialog picks that popup up.
        MerchantAddressesV2Activity adding = open(MerchantAddressesV2Activity.class, shadowOf(maps).getNextStartedActivity());
        Dialog popup = ShadowDialog.getLatestDialog();
        ((TextView) popup.findViewById(R.id.name)).setText("Airport kiosk");
        popup.findViewById(R.id.add).performClick();
        // Adding starts the list again, and awaitStarted waits for that intent; the new instance
        // shows the added row after the seed row.
        MerchantAddressesV2Activity added = open(MerchantAddressesV2Activity.class, awaitStarted(adding));
        RecyclerView list = added.findViewById(R.id.my_recycler_view);
        assertEquals("Sunrise Bakery;Airport kiosk;", names(list));

        // Row 1 is the address just added. Delete asks for confirmation first, and the toast only
        // appears after the server has replied.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_btn).performClick();
        tapDialogButton(ShadowDialog.getLatestDialog(), "CONFIRM");
        awaitToast("Successfully deleted address.");
        assertEquals("Sunrise Bakery;", book(shadowOf(added).getNextStartedActivity()));
    }

    /** A row opens the editor; an emptied address is refused (428); a new name is stored. */
    @Test
    public void editorRefusesAnIncompleteAddressThenStoresTheChange() {
        MerchantAddressesV2Activity screen = open(MerchantAddressesV2Activity.class, new Intent());
        loaded(screen.findViewById(R.id.my_recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        MerchantEditAddressV2Activity edit = open(MerchantEditAddressV2Activity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("Unit 5, Jalan Gadong, Bandar Seri Begawan", text(edit.getWindow().getDecorView(), R.id.address_add));
        // Only the extra on the started intent is checked here; the map screen itself is not
        // opened.
        edit.findViewById(R.id.backtoMap).performClick();
        assertEquals("editButtonMerchant", shadowOf(edit).getNextStartedActivity().getStringExtra("fromWhere"));

        ((TextView) edit.findViewById(R.id.address_add)).setText("");
        // The refused save leaves the editor open, so the same screen is filled in again below.
        edit.findViewById(R.id.add).performClick();
        awaitToast("Please fill in the required fields.");
        ((TextView) edit.findViewById(R.id.address_add)).setText("Unit 5A, Jalan Gadong, Bandar Seri Begawan");
        ((TextView) edit.findViewById(R.id.name)).setText("Sunrise Bakery Gadong");
        edit.findViewById(R.id.add).performClick();
        // The list still has one row, now with the new name, so the edit replaced the seed row
        // instead of adding a second one.
        assertEquals("Sunrise Bakery Gadong;", book(awaitStarted(edit)));
    }

    /** The legacy add screen, and the legacy list adapter's edit and delete. */
    @Test
    public void legacyScreensAddEditAndDelete() throws IOException {
        MyAddressNewActivity add = open(MyAddressNewActivity.class, new Intent().putExtra("latitude", "4.8030").putExtra("longitude", "114.6490"));
        ((TextView) add.findViewById(R.id.address_name)).setText("Tutong market stall");
        ((TextView) add.findViewById(R.id.address)).setText("Jalan Enche Awang, Pekan Tutong");
        ((Spinner) add.findViewById(R.id.district)).setSelection(2);
        add.findViewById(R.id.add_address).performClick();
        assertEquals("Sunrise Bakery;Tutong market stall;", book(awaitStarted(add)));

        // The legacy list screen is not in the app; its adapter is shown here with the merchant's rows.
        UserAddress[] rows = new Retrofit.Builder().baseUrl("http://127.0.0.1:18080").addConverterFactory(GsonConverterFactory.create())
                .build().create(DomoApi.class).getMerchantAddresses(new MerchantTokenRequest("key", "2")).execute().body();
        // A bare AppCompatActivity hosts the list; the edit intent is read from this host below,
        // so the adapter starts its screens from it.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new MerchantAddressAdapter(host, Arrays.asList(rows)));
        host.setContentView(list);
        loaded(list);
        // Row 1 is the Tutong market stall added at the start of this test.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.edit_btn).performClick();
        MyAddressEditActivity edit = open(MyAddressEditActivity.class, shadowOf(host).getNextStartedActivity());
        ((TextView) edit.findViewById(R.id.address_name)).setText("Tutong stall");
        edit.findViewById(R.id.update_address).performClick();
        assertEquals("Sunrise Bakery;Tutong stall;", book(awaitStarted(edit)));

        // The adapter still holds the rows fetched before the edit, so row 1 is the same address,
        // now renamed on the server.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_btn).performClick();
        tapDialogButton(ShadowDialog.getLatestDialog(), "CONFIRM");
        awaitToast("Successfully deleted address.");
        assertEquals("Sunrise Bakery;", book(shadowOf(host).getNextStartedActivity()));
    }
}
