package com.rallerex.domo.activities.merchant;

import static com.rallerex.domo.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.gun0912.tedonactivityresult.ProxyActivity;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.provider.TedPermissionProvider;
import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.common.LoginActivity;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The merchant's way through the app: login, the screens its buttons open, the picture picker. */
final class MerchantFlow {

    private MerchantFlow() {
    }

    /** With the stand-in's seed reloaded, logs in on the login screen and opens the merchant home it leads to. */
    static HomeActivity login(String username, String password) {
        AppTestSupport.reset();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before this login
        }
        Robolectric.setupContentProvider(TedPermissionProvider.class);
        try {
            // Dexter keeps one instance for the process; a request left open by an earlier test blocks new ones.
            java.lang.reflect.Field dexter = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
            dexter.setAccessible(true);
            dexter.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return signIn(username, password, HomeActivity.class);
    }

    /** Logs in on the login screen (the stand-in's data kept) and opens the home it leads to. */
    static <T extends Activity> T signIn(String username, String password, Class<T> home) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTestSupport.type(login, R.id.username, username);
        AppTestSupport.type(login, R.id.password, password);
        AppTestSupport.click(login, R.id.btnLogin);
        return next(login, home);
    }

    /** Waits (with the clock moving) for the activity to start the given screen and starts it with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] intent = new Intent[1];
        awaitLoaded(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return start(type, intent[0]);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Taps the view and waits for the screen it starts. */
    static <T extends Activity> T tap(Activity on, View view, Class<T> type) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next(on, type);
    }

    /** The list once its adapter is set, laid out so that its rows exist. */
    static RecyclerView loaded(RecyclerView list) {
        await(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static View row(RecyclerView list, int position, int id) {
        return loaded(list).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Taps the view that opens the picture picker (media permission granted, which the permission
     * screen checks) and picks a seed picture: the picker's proxy screen gets it back.
     */
    static void pickPicture(Activity screen, int viewId) {
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        screen.findViewById(viewId).performClick();
        next(screen, TedPermissionActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ProxyActivity proxy = next(screen, ProxyActivity.class);
        Intent picker = shadowOf(proxy).getNextStartedActivityForResult().intent;
        Uri picture = Uri.fromFile(new File("stubs/server/uploads/croissant.png").getAbsoluteFile());
        shadowOf(proxy).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("EXTRA_SELECTED_URI", picture));
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the picker's own screen, answered above
        }
    }

    /** Sets the hour on the shown time picker with that tag and confirms it. */
    static void pickTime(AppCompatActivity screen, String tag, int hour) {
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) screen.getSupportFragmentManager().findFragmentByTag(tag);
        ((RadialPickerLayout) picker.requireView().findViewById(R.id.mdtp_time_picker)).setTime(new Timepoint(hour));
        picker.requireView().findViewById(R.id.mdtp_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a second of replies arrive, where nothing on the screen tells that one has. */
    static void settle() {
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
    }

    static void awaitToast(String text) {
        await(() -> ShadowToast.getTextOfLatestToast() != null && text.equals(ShadowToast.getTextOfLatestToast().toString()));
    }

    /** Runs the main looper with its clock moving (Picasso delivers in delayed batches) until the condition holds. */
    static void awaitLoaded(java.util.function.BooleanSupplier condition) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** A row of the stand-in's data as it holds it now (for values no reply shows, such as a push token). */
    static com.google.gson.JsonObject held(String table, String id) {
        for (JsonElement row : com.rallerex.domo.stub.DomoServer.start().rows(table)) {
            if (row.getAsJsonObject().get("id").getAsString().equals(id)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }
}
