/*
 * Tests a merchant's posts from creation to deletion under Robolectric, reading the results from
 * screens and from backend endpoints posted through AppTestSupport. A post made from the bottom
 * bar is checked on the merchant's profile tab. It is then checked on bakery's store page and on
 * the customer feed after the local user is switched to the customer, and on the list of all
 * posts. Ownership is tested by having the noodles merchant try to delete a bakery post, then
 * counting bakery's posts on the server.
 */
package com.rallerex.domo.activities.merchant;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.click;
import static com.rallerex.domo.BrowsingSupport.touch;
import static com.rallerex.domo.BrowsingSupport.touchType;
import static com.rallerex.domo.activities.merchant.MerchantFlow.awaitToast;
import static com.rallerex.domo.activities.merchant.MerchantFlow.loaded;
import static com.rallerex.domo.activities.merchant.MerchantFlow.next;
import static com.rallerex.domo.activities.merchant.MerchantFlow.pickPicture;
import static com.rallerex.domo.activities.merchant.MerchantFlow.row;
import static com.rallerex.domo.activities.merchant.MerchantFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.CustomerHomeActivityV2;
import com.rallerex.domo.activities.domoV2.ViewStoreNoAttributeV2Activity;
import com.rallerex.domo.activities.user.PostViewAllActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.db.DatabaseHelper;
import app.ui.fragments.ProfileFragment;

@RunWith(RobolectricTestRunner.class)
public class MerchantPostsTest {

    /** The own posts on the profile tab of the merchant home. */
    static RecyclerView posts(HomeActivity home) {
        // Only fragments attached at call time are searched, so the profile tab must already
        // exist. Its post list goes through loaded before it is returned.
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ProfileFragment) {
                return loaded(tab.getView().findViewById(R.id.rvPosts));
            }
        }
        throw new AssertionError("no profile tab");
    }

    /**
     * "Post" in the bottom bar; the post is on the dashboard, the store page, the customers'
     * feed and the list of all posts (MerchantOrdersFragment2, /v3/posts/all).
     */
    @Test
    public void newPostShowsOnTheDashboardTheStorePageAndTheFeed() {
        HomeActivity home = MerchantFlow.login("bakery", "bakery123");
        click(home, R.id.imPost);
        PostAddActivity add = next(home, PostAddActivity.class);
        // The picture is picked first, then the caption. Spinner entry 2 sets the post type, and
        // touching Share sends the post.
        pickPicture(add, R.id.post_image);
        touchType(add.findViewById(R.id.product_description), "Hot cross buns today");
        ((Spinner) add.findViewById(R.id.postTypeSpn)).setSelection(2);
        touch(add.findViewById(R.id.tvShare));

        // Sharing returns to the home, where bakery now lists 3 posts: one more than the 2 the
        // last test reads from the server for merchant 2.
        home = next(add, HomeActivity.class);
        // By now the add screen's loading view must be hidden.
        assertEquals(View.GONE, add.findViewById(R.id.loading).getVisibility());
        assertEquals(3, posts(home).getAdapter().getItemCount());

        // saveUser switches the local user before the customer-side screens start. merchant_id 2
        // is bakery's store, opened with calling on and dine-in off.
        DatabaseHelper.getInstance(home).saveUser("alice", "1", "2");
        ViewStoreNoAttributeV2Activity store = MerchantFlow.start(ViewStoreNoAttributeV2Activity.class,
                new Intent(home, ViewStoreNoAttributeV2Activity.class).putExtra("merchant_id", "2")
                        .putExtra("call_available", "1").putExtra("dine_in_available", "0"));
        assertEquals(3, loaded(store.findViewById(R.id.rvPosts)).getAdapter().getItemCount());
        CustomerHomeActivityV2 feed = MerchantFlow.start(CustomerHomeActivityV2.class, new Intent(home, CustomerHomeActivityV2.class));
        assertEquals(3, loaded(feed.findViewById(R.id.rvPosts)).getAdapter().getItemCount());
        // The all-posts list covers every store and holds 4 rows. The new caption is searched
        // among them rather than expected at a fixed position.
        PostViewAllActivity all = MerchantFlow.start(PostViewAllActivity.class, new Intent(home, PostViewAllActivity.class));
        RecyclerView list = loaded(all.findViewById(R.id.rvPosts));
        assertEquals(4, list.getAdapter().getItemCount());
        java.util.List<String> captions = new java.util.ArrayList<>();
        // Collects the caption of each of the 4 rows so that containment can be checked regardless
        // of order.
        for (int i = 0; i < 4; i++) {
            captions.add(((TextView) row(list, i, R.id.caption)).getText().toString());
        }
        assertTrue(captions.contains("Hot cross buns today"));
    }

    /** A post from the dashboard is shared to Instagram with its caption, then deleted. */
    @Test
    public void ownPostIsSharedAndDeleted() {
        HomeActivity home = MerchantFlow.login("bakery", "bakery123");
        // Tapping row 0's picture opens that post in PostViewActivity, with the croissant caption.
        PostViewActivity post = tap(home, row(posts(home), 0, R.id.profile_pic), PostViewActivity.class);
        assertEquals("Fresh croissants every morning from 7am!", ((TextView) post.findViewById(R.id.caption)).getText().toString());

        // Sharing to Instagram needs the app installed and storage permissions granted. Both are
        // set up through Robolectric shadows before the button is pressed.
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(post.getPackageManager()).installPackage(instagram);
        shadowOf(post.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(post, R.id.btnShareToIG);
        // A one-slot array lets the lambda keep the intent it polls for, since a lambda can only
        // capture effectively final locals.
        Intent[] chooser = new Intent[1];
        MerchantFlow.awaitLoaded(() -> (chooser[0] = shadowOf(post).getNextStartedActivity()) != null);
        // The chooser wraps the real ACTION_SEND intent under EXTRA_INTENT, and that intent
        // targets the Instagram package.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        // The caption is also expected as the first item of the clipboard's primary clip.
        assertEquals("Fresh croissants every morning from 7am!", ((ClipboardManager) post.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        // Delete asks for confirmation, and the test presses the dialog's positive button.
        // Bakery's list then drops from 2 posts to 1.
        click(post, R.id.imDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("Post deleted");
        assertEquals(1, posts(next(post, HomeActivity.class)).getAdapter().getItemCount());
    }

    /** Error path: another merchant cannot delete bakery's post. */
    @Test
    public void anotherMerchantCannotDeleteThePost() {
        HomeActivity home = MerchantFlow.login("noodles", "noodles123");
        // Noodles opens bakery's post 1 directly by id and caption, without going through any
        // list.
        PostViewActivity post = MerchantFlow.start(PostViewActivity.class, new Intent(home, PostViewActivity.class)
                .putExtra("post_id", "1").putExtra("content", "Fresh croissants every morning from 7am!"));
        click(post, R.id.imDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The loading view must clear, and the main looper is idled so that the server's reply has
        // been handled before counting.
        await(() -> post.findViewById(R.id.loading).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();

        // Bakery, merchant 2, still has both of its posts on the server.
        assertEquals(2, AppTestSupport.post("/v1/merchants/posts/specific", "{\"merchant_id\":\"2\"}").getAsJsonArray().size());
    }
}
