/*
 * Drives the map address picker with the extras the user's add-address flow passes, then presses
 * Confirm twice. With no address set, Confirm must start nothing and show the empty-address toast.
 * After setAddressDetails fills the address, Confirm must start AddressActivity carrying the
 * address, the district id and the original "from" value.
 */
package com.rallerex.domo.activities.domoV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.karumi.dexter.DexterActivity;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.AddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapsWithSearchActivityTest {

    /** Confirm refuses until an address is chosen, then hands it to the user's address book. */
    @Test
    public void confirmSendsTheChosenAddressToTheAddressBook() {
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), MapsWithSearchActivity.class)
                .putExtra("fromWhere", "addButtonUser").putExtra("from", "checkout").putExtra("district", "Tutong");
        // setup() runs create, start and resume, so anything the screen launches on start is
        // already queued on the shadow before the first assertion.
        MapsWithSearchActivity maps = Robolectric.buildActivity(MapsWithSearchActivity.class, start).setup().get();

        // The location permission is asked through Dexter's own screen.
        assertEquals(DexterActivity.class.getName(), shadowOf(maps).getNextStartedActivity().getComponent().getClassName());
        maps.findViewById(R.id.btnConfirm).performClick();
        assertNull(shadowOf(maps).getNextStartedActivity());
        assertEquals(maps.getString(R.string.delivery_address_empty), ShadowToast.getTextOfLatestToast());

        // Setting the details directly skips the map search; with an address present, Confirm
        // passes the empty check.
        maps.setAddressDetails("Jalan Tutong 5", "Tutong", "2", "4.8", "114.6");
        maps.findViewById(R.id.btnConfirm).performClick();
        Intent sent = shadowOf(maps).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("1", sent.getStringExtra("mapChecked"));
        assertEquals("Jalan Tutong 5", sent.getStringExtra("address"));
        assertEquals("2", sent.getStringExtra("district_id"));
        // The "from" value given at start must come back unchanged in the intent Confirm sends.
        assertEquals("checkout", sent.getStringExtra("from"));
    }
}
