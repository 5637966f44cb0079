/*
 * Drives the complaint form twice, first with no text and then with text, then logs in as a store
 * account and opens that store's complaints list to check the stored row. Both attempts use the
 * same form activity, so the recorded toasts are reset between them.
 */
package com.rallerex.domo.activities.user;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.awaitToast;
import static com.rallerex.domo.AppTestSupport.click;
import static com.rallerex.domo.AppTestSupport.type;
import static com.rallerex.domo.activities.user.AccountHubTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.merchant.ComplaintsViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.db.DatabaseHelper;

/** A customer's complaint is stored and then listed on the store's complaints screen. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest {

    @Test
    public void complaintWithTextIsStoredAndListedForTheStoreButAnEmptyOneIsNot() {
        AppTestSupport.reset();
        Context app = RuntimeEnvironment.getApplication();
        DatabaseHelper.getInstance(app).saveUser("alice", "1", "2");
        ComplaintSubmitActivity submit = Robolectric.buildActivity(ComplaintSubmitActivity.class).setup().get();
        click(submit, R.id.submit);
        // Waits a full second of wall time so that any asynchronous reply to the empty submission
        // has had time to start a screen before the test asserts that none was started.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(submit).getNextStartedActivity());
        assertEquals("error :(", awaitToast());
        // Clears the recorded toasts so the next awaitToast reports the reply to the filled form,
        // not the earlier error.
        ShadowToast.reset();

        type(submit, R.id.content, "The croissants arrived cold");
        click(submit, R.id.submit);
        assertEquals("Complaint Submitted", awaitToast());
        // A successful complaint sends the customer on to the stores list.
        assertEquals(StoresViewAllActivity.class.getName(), shadowOf(submit).getNextStartedActivity().getComponent().getClassName());

        // Saves the login again with "1" as the third argument, the store-account form these tests
        // use, so HomeActivity shows the view-complaints button.
        DatabaseHelper.getInstance(app).saveUser("bakery", "2", "1");
        HomeActivity store = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(store, R.id.view_complaints);
        ComplaintsViewActivity list = follow(shadowOf(store).getNextStartedActivity(), ComplaintsViewActivity.class);
        RecyclerView rows = list.findViewById(R.id.rvComplaints);
        await(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getItemCount());
        // RecyclerView creates no child views until it has been measured and laid out. The fixed
        // 1080 by 1920 pass makes row 0 exist for getChildAt.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        View row = rows.getChildAt(0);
        // The row shows the complainer's display name, not the login name saved above.
        assertEquals("Alice Tan", ((TextView) row.findViewById(R.id.complainer_name)).getText().toString());
        assertEquals("The croissants arrived cold", ((TextView) row.findViewById(R.id.complaint_content)).getText().toString());
    }
}
