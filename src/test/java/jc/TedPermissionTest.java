package jc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.TedPermissionResult;
import com.gun0912.tedpermission.provider.TedPermissionProvider;

import io.reactivex.observers.TestObserver;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TedPermissionTest {
    private static final String CAMERA = Manifest.permission.CAMERA;

    private TedPermissionActivity activity;

    private TestObserver<TedPermissionResult> request(Application app) {
        TedPermissionProvider.context = app;
        TestObserver<TedPermissionResult> observer = a_2.a().setPermissions(CAMERA).e().test();
        activity = Robolectric.buildActivity(TedPermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        return observer;
    }

    @Test
    public void requestEmitsGrantedWhenThePermissionIsHeld() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(CAMERA);
        TedPermissionResult result = request(app).values().get(0);
        assertTrue(result.isGranted());
        assertNull(result.getDeniedPermissions());
    }

    @Test
    public void requestEmitsTheDeniedPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(CAMERA);
        TestObserver<TedPermissionResult> observer = request(app);
        observer.assertNoValues();
        activity.onRequestPermissionsResult(TedPermissionActivity.REQ_CODE_PERMISSION_REQUEST, new String[] {CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        TedPermissionResult result = observer.values().get(0);
        assertFalse(result.isGranted());
        assertEquals(Collections.singletonList(CAMERA), result.getDeniedPermissions());
    }

    @Test
    public void requestWithoutPermissionsFails() {
        TedPermissionProvider.context = RuntimeEnvironment.getApplication();
        a_2.a().e().test().assertError(IllegalArgumentException.class);
    }
}
