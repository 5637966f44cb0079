/*
 * Checks that the stores screen starts with ExploreFragment in its container and that its posts
 * button starts the posts screen, then that the posts screen holds MerchantOrdersFragment2 and its
 * account button starts the account screen. Both screens are built straight from Robolectric
 * rather than followed from intents, and the started activities are only checked by class name.
 */
package com.rallerex.domo.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.DatabaseHelper;
import app.merchant.ui.ExploreFragment;
import app.merchant.ui.MerchantOrdersFragment2;

@RunWith(RobolectricTestRunner.class)
public class StoresViewAllActivityTest {

    @Test
    public void hostsTheListsAndTheBottomBarSwitchesBetweenThem() {
        AppTestSupport.reset();
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveUser("alice", "1", "2");

        StoresViewAllActivity stores = Robolectric.buildActivity(StoresViewAllActivity.class).setup().get();
        // The container's fragment is looked up right after setup, so the activity must add it
        // while being created.
        assertTrue(stores.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ExploreFragment);
        stores.findViewById(R.id.imLife).performClick();
        assertEquals(PostViewAllActivity.class.getName(), shadowOf(stores).getNextStartedActivity().getComponent().getClassName());

        PostViewAllActivity posts = Robolectric.buildActivity(PostViewAllActivity.class).setup().get();
        assertTrue(posts.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MerchantOrdersFragment2);
        posts.findViewById(R.id.imAccount).performClick();
        assertEquals(AccountActivity.class.getName(), shadowOf(posts).getNextStartedActivity().getComponent().getClassName());
    }
}
