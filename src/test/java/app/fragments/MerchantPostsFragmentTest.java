package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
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

import app.adapters.VendorPostAdapter2;

@RunWith(RobolectricTestRunner.class)
public class MerchantPostsFragmentTest {

    @Test
    public void listsThePostsOfTheStoreInTheIntent() throws Exception {
        // Retrofit hands callbacks to the main looper only on Android's VM.
        System.setProperty("java.vm.name", "Dalvik");
        DomoServer.start().reset();
        FacebookSdk.setApplicationId("1");
        FacebookSdk.setClientToken("t");
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Intent intent = new Intent().putExtra("merchant_id", "2");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        MerchantPostsFragment fragment = new MerchantPostsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RecyclerView list = fragment.getView().findViewById(R.id.rvPosts);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(list.getAdapter() instanceof VendorPostAdapter2);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
