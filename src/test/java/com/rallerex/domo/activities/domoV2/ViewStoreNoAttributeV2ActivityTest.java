package com.rallerex.domo.activities.domoV2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.rallerex.domo.R;
import com.rallerex.domo.stub.DomoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ViewStoreNoAttributeV2ActivityTest {

    @Test
    public void listsTheProductsOfTheStore() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        DomoServer.start().reset();
        FacebookSdk.setApplicationId("1");
        FacebookSdk.setClientToken("t");
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        Fresco.initialize(RuntimeEnvironment.getApplication());
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveUser("alice", "1", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewStoreNoAttributeV2Activity.class)
                .putExtra("merchant_id", "2").putExtra("call_available", "1").putExtra("dine_in_available", "0");
        ViewStoreNoAttributeV2Activity activity = Robolectric.buildActivity(ViewStoreNoAttributeV2Activity.class, intent).setup().get();

        RecyclerView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.findViewById(R.id.my_recycler_view);
        }
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
