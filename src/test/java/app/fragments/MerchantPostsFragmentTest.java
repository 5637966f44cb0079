/*
 * Hosts the posts fragment in a bare activity whose intent carries a merchant id, then waits for
 * its list to receive an adapter and checks the adapter's type and row count.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.adapters.VendorPostAdapter2;

@RunWith(RobolectricTestRunner.class)
public class MerchantPostsFragmentTest {

    @Test
    public void listsThePostsOfTheStoreInTheIntent() {
        AppTestSupport.reset();
        Intent intent = new Intent().putExtra("merchant_id", "2");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        MerchantPostsFragment fragment = new MerchantPostsFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line;
        // the adapter arrives later with the network reply, hence the await.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RecyclerView list = fragment.getView().findViewById(R.id.rvPosts);
        AppTestSupport.await(() -> list.getAdapter() != null);
        assertTrue(list.getAdapter() instanceof VendorPostAdapter2);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
