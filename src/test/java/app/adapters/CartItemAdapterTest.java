/*
 * Robolectric test of the cart row close action. It stores two products for store "2", binds the
 * row at position 1, clicks its close view, and checks both the database and the next started
 * activity.
 */
package app.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerex.domo.activities.user.CartV2Activity;
import com.rallerex.domo.models.objects.ProductDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class CartItemAdapterTest {

    @Test
    public void closeRemovesThatRowFromTheCartAndReopensIt() {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DatabaseHelper db = DatabaseHelper.getInstance(host);
        db.saveUser("alice", "1", "2");
        db.insertProduct("1", "2", "0", "");
        db.insertProduct("3", "2", "0", "");
        // The JSON mirrors the two inserted rows in the same order, so position 1 is product 3.
        ArrayList<ProductDetail> items = new Gson().fromJson(
                "[{\"product_id\":\"1\",\"merchant_id\":\"2\",\"name\":\"A\",\"price\":\"2.5\"},"
                        + "{\"product_id\":\"3\",\"merchant_id\":\"2\",\"name\":\"B\",\"price\":\"3\"}]",
                new TypeToken<ArrayList<ProductDetail>>() {}.getType());

        CartItemAdapter adapter = new CartItemAdapter(host, items, "2");
        CartItemAdapter.CartItemViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(holder, 1);
        holder.closeView.performClick();

        // Product ids come back as a comma-joined string. "1" means product 3's row was removed
        // and product 1 was kept.
        assertEquals("1", db.getProductIdsByStore("2"));
        // The host's shadow records intents instead of launching them, so the close click is
        // expected to have requested CartV2Activity.
        assertEquals(CartV2Activity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
