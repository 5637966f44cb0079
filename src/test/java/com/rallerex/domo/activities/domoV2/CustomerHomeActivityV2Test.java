/*
 * Checks the customer home screen end to end: after reset and a saved local user it must show two
 * recent posts and the banner popup fragment, and its vendor, account and activities icons must
 * each start their own screen. The ActivityController is kept so the screen can be recreated,
 * which must bring back the popup with its banners loaded.
 */
package com.rallerex.domo.activities.domoV2;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.AccountActivitiesActivity;
import com.rallerex.domo.activities.user.AccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.db.DatabaseHelper;
import app.fragments.BannerPopupFragment;

@RunWith(RobolectricTestRunner.class)
public class CustomerHomeActivityV2Test {

    @Test
    public void showsRecentPostsThePopupAndNavigates() {
        AppTestSupport.reset();
        // The home screen loads for a saved local user, so alice is stored before the activity is
        // built.
        DatabaseHelper.getInstance(ApplicationProvider.getApplicationContext()).saveUser("alice", "1", "2");
        // setup() drives the activity through create, start and resume, so its loads begin before
        // the first await.
        ActivityController<CustomerHomeActivityV2> controller = Robolectric.buildActivity(CustomerHomeActivityV2.class).setup();
        CustomerHomeActivityV2 home = controller.get();

        RecyclerView posts = home.findViewById(R.id.rvPosts);
        await(() -> posts.getAdapter() != null);
        assertEquals(2, posts.getAdapter().getItemCount());
        // The popup is looked up by its "popup" tag; await retries until that fragment is a
        // BannerPopupFragment.
        await(() -> home.getSupportFragmentManager().findFragmentByTag("popup") instanceof BannerPopupFragment);

        click(home, R.id.imVendor);
        // The helper consumes the started intent, so each check sees only the activity the click
        // just before it started.
        assertEquals(ViewAllStoresCategoriesV2Activity.class.getName(), next(home));
        click(home, R.id.imAccount);
        assertEquals(AccountActivity.class.getName(), next(home));
        click(home, R.id.imActivities);
        assertEquals(AccountActivitiesActivity.class.getName(), next(home));

        // Turning the phone restores the popup; the new screen shows its banners again.
        CustomerHomeActivityV2 turned = controller.recreate().get();
        // The fragment alone coming back is not enough; its banners field must be filled again on
        // the new screen.
        await(() -> turned.getSupportFragmentManager().findFragmentByTag("popup") != null
                && ((BannerPopupFragment) turned.getSupportFragmentManager().findFragmentByTag("popup")).banners != null);
    }

    private static String next(CustomerHomeActivityV2 home) {
        // Robolectric's getNextStartedActivity removes the intent it returns, leaving the queue
        // for the next click.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }
}
