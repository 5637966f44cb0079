/*
 * Opens the store screen for merchant 2 with a user saved locally, and checks that its product
 * list fills with two rows once the asynchronous load has set the adapter.
 */
package com.rallerex.domo.activities.domoV2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ViewStoreNoAttributeV2ActivityTest {

    @Test
    public void listsTheProductsOfTheStore() {
        AppTestSupport.reset();
        // The user row goes into the app's local database before the activity is built, so it is
        // already there when setup runs.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveUser("alice", "1", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewStoreNoAttributeV2Activity.class)
                .putExtra("merchant_id", "2").putExtra("call_available", "1").putExtra("dine_in_available", "0");
        ViewStoreNoAttributeV2Activity activity = Robolectric.buildActivity(ViewStoreNoAttributeV2Activity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // The adapter is only set after the reply arrives, so reading the count before this wait
        // could meet a null adapter.
        AppTestSupport.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
