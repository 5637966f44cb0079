/*
 * Checks coupons from the customer side in two places. The first is the wallet reached from a
 * store page: it lists live coupons and opens a detail screen that copies the code and offers a
 * jump to the coupon's store. The second is the AllItemsFragment grid hosted in a bare
 * FragmentActivity, where tapping a code copies it and opens that coupon's store. Both tests start
 * from reset data with alice logged in, and both read the copied code back through clipboard().
 */
package com.rallerex.domo.activities.user;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.awaitToast;
import static com.rallerex.domo.BrowsingSupport.follow;
import static com.rallerex.domo.BrowsingSupport.layOut;
import static com.rallerex.domo.BrowsingSupport.open;
import static com.rallerex.domo.BrowsingSupport.row;
import static com.rallerex.domo.BrowsingSupport.texts;
import static com.rallerex.domo.BrowsingSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.ViewStoreNoAttributeV2Activity;
import com.rallerex.domo.activities.domoV2.ViewStoreV2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.db.DatabaseHelper;
import app.fragments.AllItemsFragment;

/** Coupon wallet and coupon details, coupon grid; the expired coupon is never listed. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    /**
     * The Robolectric application context, used for the database singleton and for the clipboard
     * service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.reset();
        DatabaseHelper.getInstance(app).saveUser("alice", "1", "2");
    }

    /**
     * Returns the text of the first item in the primary clip, where both the detail screen and the
     * grid put a copied code.
     */
    private String clipboard() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void walletListsLiveCouponsAndADetailCopiesTheCodeAndOpensTheStore() {
        ViewMerchantProductsActivity store = open(ViewMerchantProductsActivity.class, new Intent().putExtra("merchant_id", "2"));
        store.findViewById(R.id.toCoupons).performClick();
        UserViewCouponsActivity wallet = follow(shadowOf(store).getNextStartedActivity(), UserViewCouponsActivity.class);
        RecyclerView list = wallet.findViewById(R.id.couponsRecycler);
        await(() -> list.getAdapter() != null);
        // The list must be exactly these two titles in this order, so any extra coupon, such as an
        // expired one, fails here.
        assertEquals(List.of("10% off at Sunrise Bakery", "BND 2 off noodles"), texts(list, R.id.coupon_title));
        assertEquals(List.of("10%", "BND2.00"), texts(list, R.id.amount));
        touch(list, R.id.coupon_title, "10% off at Sunrise Bakery", R.id.couponLayoutToo);

        ViewCouponDetailsActivity details = follow(shadowOf(wallet).getNextStartedActivity(), ViewCouponDetailsActivity.class);
        assertEquals("BAKERY10", ((TextView) details.findViewById(R.id.coupon_code)).getText().toString());
        assertEquals("10% OFF", ((TextView) details.findViewById(R.id.amount)).getText().toString());
        assertEquals("Valid until 2099-12-31", ((TextView) details.findViewById(R.id.expiry_date)).getText().toString());
        details.findViewById(R.id.copyButton).performClick();
        assertEquals("BAKERY10", clipboard());
        // Confirms the dialog shown after copying. The intent it starts names store "2", the
        // bakery that BAKERY10 belongs to.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Intent bakery = shadowOf(details).getNextStartedActivity();
        assertEquals(ViewMerchantProductsActivity.class.getName(), bakery.getComponent().getClassName());
        assertEquals("2", bakery.getStringExtra("merchant_id"));
    }

    @Test
    public void gridCopiesACodeAndOpensItsStorePage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AllItemsFragment grid = new AllItemsFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        RecyclerView list = grid.getView().findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null);
        // Lays out the whole window so the list gets a real height and binds its rows. The height
        // check stops texts from silently reading an empty list.
        layOut(host.getWindow().getDecorView());
        assertTrue(list.getHeight() > 0);
        assertEquals(List.of("BAKERY10", "NOODLE2"), texts(list, R.id.coupon_code));
        // The grid formats the fixed amount as "BND 2.00" with a space, unlike the wallet's
        // "BND2.00" above.
        assertEquals(List.of("10%", "BND 2.00"), texts(list, R.id.percentage_off));
        row(list, R.id.coupon_code, "NOODLE2").findViewById(R.id.coupon_code).performClick();
        assertEquals("Coupon Code copied to Clipboard.", awaitToast());
        assertEquals("NOODLE2", clipboard());
        // Each code leads to a different store screen: NOODLE2 opens ViewStoreV2Activity with
        // store "3" and dine-in "1", and BAKERY10 opens ViewStoreNoAttributeV2Activity.
        Intent noodles = shadowOf(host).getNextStartedActivity();
        assertEquals(ViewStoreV2Activity.class.getName(), noodles.getComponent().getClassName());
        assertEquals("3", noodles.getStringExtra("merchant_id"));
        assertEquals("1", noodles.getStringExtra("dine_in_available"));
        row(list, R.id.coupon_code, "BAKERY10").findViewById(R.id.coupon_code).performClick();
        assertEquals(ViewStoreNoAttributeV2Activity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
