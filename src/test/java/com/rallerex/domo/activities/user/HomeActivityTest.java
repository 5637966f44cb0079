/*
 * Checks that HomeActivity, opened with a login whose last two arguments are both "2", neither
 * finishes nor starts another screen.
 */
package com.rallerex.domo.activities.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;


import com.rallerex.domo.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void staysOpenForTypeTwoAccountsInsteadOfRelaunchingItself() {
        AppTestSupport.reset();
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveUser("bakery", "2", "2");

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Both asserts are needed, since either finishing or a started intent would mean the
        // screen handed off instead of staying.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
