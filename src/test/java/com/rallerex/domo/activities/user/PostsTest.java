/*
 * Walks the posts feed as alice: from the stores screen to the feed, the tutorial started on the
 * first visit and not the second, a tap on a poster's name, and one post opened, reported and
 * followed to its store. The DomoServer returned by reset is read directly to check the activity
 * row and the report the app sent. Each step follows the intent the previous screen started.
 */
package com.rallerex.domo.activities.user;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.awaitToast;
import static com.rallerex.domo.BrowsingSupport.follow;
import static com.rallerex.domo.BrowsingSupport.open;
import static com.rallerex.domo.BrowsingSupport.row;
import static com.rallerex.domo.BrowsingSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.BrowsingSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.stub.DomoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.db.DatabaseHelper;

/** Posts feed with the first-run tutorial, a post: viewed, reported, its store. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {

    @Test
    public void feedShowsTheTutorialOnceAndAPostIsLoggedReportedAndLeadsToItsStore() {
        // reset returns the server, whose stored rows are checked below.
        DomoServer server = AppTestSupport.reset();
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveUser("alice", "1", "2");
        StoresViewAllActivity stores = open(StoresViewAllActivity.class, new Intent());
        stores.findViewById(R.id.imLife).performClick();
        PostViewAllActivity feed = follow(shadowOf(stores).getNextStartedActivity(), PostViewAllActivity.class);
        RecyclerView posts = feed.findViewById(R.id.rvPosts);
        await(() -> posts.getAdapter() != null);
        // The feed lists three posts, two from the bakery, read in adapter order.
        assertEquals(List.of("Kampong Noodle House", "Sunrise Bakery", "Sunrise Bakery"), texts(posts, R.id.user_name));
        // The first feed visit starts the tutorial on its posts slide.
        TutorialActivity tutorial = follow(shadowOf(feed).getNextStartedActivity(), TutorialActivity.class);
        assertEquals(tutorial.getString(R.string.slide_posts), ((TextView) tutorial.findViewById(R.id.slide_text)).getText().toString());
        // A second feed opened afterwards starts nothing, so the tutorial was recorded as seen.
        PostViewAllActivity second = open(PostViewAllActivity.class, new Intent());
        RecyclerView again = second.findViewById(R.id.rvPosts);
        await(() -> again.getAdapter() != null);
        assertEquals(null, shadowOf(second).getNextStartedActivity());
        // The feed is laid out so the list has a real height before its rows are tapped.
        BrowsingSupport.layOut(feed.getWindow().getDecorView());
        assertTrue(posts.getHeight() > 0);
        BrowsingSupport.tap(posts, R.id.user_name, "Kampong Noodle House");
        assertEquals(ViewMerchantDetailsActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());

        // The croissant post is found by its caption and opened through its image.
        row(posts, R.id.caption, "Fresh croissants every morning from 7am!").findViewById(R.id.post_image).performClick();
        PostViewActivity post = follow(shadowOf(feed).getNextStartedActivity(), PostViewActivity.class);
        assertEquals("Sunrise Bakery", ((TextView) post.findViewById(R.id.store_name)).getText().toString());
        assertEquals("Fresh croissants every morning from 7am!", ((TextView) post.findViewById(R.id.content)).getText().toString());
        // Opening the post adds exactly one activity row on the server, whose log_type_id and
        // item_id are checked next.
        await(() -> server.rows("activity").size() == 1);
        JsonObject viewed = server.rows("activity").get(0).getAsJsonObject();
        assertEquals("2", viewed.get("log_type_id").getAsString());
        assertEquals("1", viewed.get("item_id").getAsString());

        post.findViewById(R.id.report_post).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((Spinner) report.findViewById(R.id.report_category_spn)).setSelection(10);
        // The dialog is laid out before its remark is typed and saved, as the feed was before its
        // taps.
        BrowsingSupport.layOut(report.getWindow().getDecorView());
        ((EditText) report.findViewById(R.id.remark)).setText("Not true");
        report.findViewById(R.id.save).performClick();
        assertEquals("Thank you. Your report has been recorded.", awaitToast());
        JsonArray reports = server.rows("postReports");
        assertEquals(1, reports.size());
        assertEquals("10", reports.get(0).getAsJsonObject().get("offensive_reason_category_id").getAsString());
        assertEquals("Not true", reports.get(0).getAsJsonObject().get("remarks").getAsString());
        // The report carries alice's user id "1".
        assertEquals("1", reports.get(0).getAsJsonObject().get("user_id").getAsString());

        post.findViewById(R.id.shop).performClick();
        Intent store = shadowOf(post).getNextStartedActivity();
        assertEquals(ViewMerchantProductsActivity.class.getName(), store.getComponent().getClassName());
        // The post's shop button opens the products of merchant "2".
        assertEquals("2", store.getStringExtra("merchant_id"));
    }
}
