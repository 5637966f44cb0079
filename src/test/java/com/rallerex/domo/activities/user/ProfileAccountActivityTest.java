/*
 * Tests the profile screen reached from the account hub: names edited and saved, an empty first
 * name refused, the address row opening the address book, and a picked picture uploaded. Picture
 * picking runs through the permission and image-picker library activities, each reached by
 * following the intent the one before started, and ends with the profile restarting itself. The
 * server's profile view then gives the stored picture's URL, which is fetched over HTTP.
 */
package com.rallerex.domo.activities.user;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.awaitStarted;
import static com.rallerex.domo.AppTestSupport.awaitToast;
import static com.rallerex.domo.AppTestSupport.click;
import static com.rallerex.domo.AppTestSupport.type;
import static com.rallerex.domo.BrowsingSupport.touch;
import static com.rallerex.domo.activities.user.AccountHubTest.follow;
import static com.rallerex.domo.activities.user.AccountHubTest.hub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import com.gun0912.tedonactivityresult.ProxyActivity;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.provider.TedPermissionProvider;

import gun0912.tedimagepicker.TedImagePickerActivity;

/** The profile screen's names, picture and address row, reached from the account hub. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAccountActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    /**
     * Opens the hub, taps its edit row and follows into the profile, returning only once the first
     * name reads "Alice", so callers start from loaded data.
     */
    private static ProfileAccountActivity profile() {
        AccountActivity hub = hub();
        click(hub, R.id.llEdit);
        ProfileAccountActivity profile = follow(shadowOf(hub).getNextStartedActivity(), ProfileAccountActivity.class);
        await(() -> "Alice".equals(text(profile, R.id.first_name)));
        return profile;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void namesAreSavedAndShownAgainButAnEmptyNameIsNotAndTheAddressRowOpensTheBook() {
        ProfileAccountActivity profile = profile();
        // The username shows the saved login "alice".
        assertEquals("alice", text(profile, R.id.username));
        // edit_btn switches to the editable name fields.
        click(profile, R.id.edit_btn);
        type(profile, R.id.first_name_edit, "Alicia");
        type(profile, R.id.last_name_edit, "Wong");
        click(profile, R.id.btnSave);
        await(() -> "Alicia".equals(text(profile, R.id.first_name)) && "Wong".equals(text(profile, R.id.last_name)));
        assertEquals("Successfully Save", awaitToast());

        // With an empty first name, after a one-second wall-clock wait the shown name is still
        // "Alicia", so that save did not apply.
        type(profile, R.id.first_name_edit, "");
        click(profile, R.id.btnSave);
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        assertEquals("Alicia", text(profile, R.id.first_name));
        // A fresh instance reloads the names, showing they were stored and not only displayed.
        ProfileAccountActivity again = Robolectric.buildActivity(ProfileAccountActivity.class).setup().get();
        await(() -> "Alicia".equals(text(again, R.id.first_name)) && "Wong".equals(text(again, R.id.last_name)));

        await(() -> "Home (Default)".equals(text(again, R.id.tvAddress)));
        click(again, R.id.tvAddress);
        // The address row starts the address book with "from" set to "account".
        Intent bookIntent = shadowOf(again).getNextStartedActivity();
        assertEquals("account", bookIntent.getStringExtra("from"));
        AddressActivity book = follow(bookIntent, AddressActivity.class);
        RecyclerView addresses = book.findViewById(R.id.my_recycler_view);
        // alice has two saved addresses.
        await(() -> addresses.getAdapter() != null && addresses.getAdapter().getItemCount() == 2);
    }

    @Test
    public void pickedPictureIsUploadedAndTheProfileThenShowsIt() throws Exception {
        ProfileAccountActivity profile = profile();
        // Granting the media-read permissions lets the permission step go through without
        // prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        File picked = new File(profile.getCacheDir(), "picked.png");
        // The source path is relative to the working directory; Files.copy throws if picked.png
        // already exists.
        Files.copy(Paths.get("stubs", "server", "uploads", "bakery.png"), picked.toPath());

        // The permission library's content provider is set up before the tap, since the tap goes
        // through that library.
        Robolectric.setupContentProvider(TedPermissionProvider.class);
        touch(profile.findViewById(R.id.profile_pic));
        follow(shadowOf(profile).getNextStartedActivity(), TedPermissionActivity.class);
        // After the permission screen the profile's next start is the result proxy, which in turn
        // launches the image picker for a result.
        ProxyActivity proxy = follow(awaitStarted(profile), ProxyActivity.class);
        Intent picker = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(TedImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's result is delivered by hand, with the chosen file under EXTRA_SELECTED_URI.
        shadowOf(proxy).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("EXTRA_SELECTED_URI", Uri.fromFile(picked)));

        // A one-element array carries the intent out of the lambda, because getNextStartedActivity
        // consumes each intent it returns; each poll idles the looper 100 ms so the upload's reply
        // can be handled.
        Intent[] next = new Intent[1];
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (next[0] = shadowOf(profile).getNextStartedActivity()) != null
                    && next[0].getComponent().getClassName().equals(ProfileAccountActivity.class.getName());
        });
        // The profile restarts itself after the upload, and the new instance shows the names
        // again.
        ProfileAccountActivity reloaded = follow(next[0], ProfileAccountActivity.class);
        await(() -> "Alice".equals(text(reloaded, R.id.first_name)));
        String pic = profilePic();
        // The server now gives an uploads URL for alice.
        assertTrue(pic, pic.startsWith("http://127.0.0.1:18080/uploads/"));
        HttpURLConnection get = (HttpURLConnection) new URL(pic).openConnection();
        assertEquals(200, get.getResponseCode());
        // The picture is served as image/jpeg although a PNG was picked.
        assertEquals("image/jpeg", get.getContentType());
    }

    /** The picture the server now holds for alice, as the profile view gives it. */
    private static String profilePic() {
        // Asks the profile endpoint for user "1", alice.
        return AppTestSupport.post("/v1/users/profile/view", "{\"user_id\":\"1\"}").getAsJsonObject().get("profile_pic").getAsString();
    }
}
