/*
 * Drives LocationProvider under Robolectric in three cases: permission granted with GPS on, no
 * permission granted, and permission granted with both providers off. The callback records each
 * latitude or error in received in arrival order, so one list comparison checks both what was
 * reported and how many times. Each test builds a fresh activity and uses the shadow of its
 * LocationManager to switch providers and inject fixes.
 */
package location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {

    private Activity activity;
    private ShadowLocationManager locations;
    /**
     * Holds Double latitudes and LocationError values in arrival order, which is why its element
     * type is Object.
     */
    private final List<Object> received = new ArrayList<>();
    private final LocationProvider.LocationCallback callback = new LocationProvider.LocationCallback() {
        @Override
        public void onLocationReceived(Location location) {
            received.add(location.getLatitude());
        }

        @Override
        public void onLocationError(LocationProvider.LocationError error) {
            received.add(error);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Builds a GPS fix identified by its latitude; the fixed longitude plays no part in the
     * checks.
     */
    private static Location at(double latitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(114.9);
        return l;
    }

    @Test
    public void deliversOneFixForASingleUpdate() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        new LocationProvider(activity, true, true, callback);
        // Two fixes are fed, each followed by a looper idle so delivery runs. Only the first, 4.9,
        // may reach the callback, so a second delivery would appear as an extra 5.0 in the list.
        locations.simulateLocation(at(4.9));
        shadowOf(activity.getMainLooper()).idle();
        locations.simulateLocation(at(5.0));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(List.of(4.9), received);
    }

    @Test
    public void asksPermissionAndReportsDenial() {
        // No permission is granted here, so the constructor must request it with code
        // REQUEST_PERMISSION. The test then feeds the denial back the way the activity would.
        LocationProvider provider = new LocationProvider(activity, true, true, callback);
        assertEquals(LocationProvider.REQUEST_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestCode);
        provider.onRequestPermissionsResult(LocationProvider.REQUEST_PERMISSION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(LocationProvider.LocationError.PERMISSION_DENIED), received);
    }

    @Test
    public void opensSettingsWhenLocationIsOffThenReportsIt() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        LocationProvider provider = new LocationProvider(activity, true, true, callback);
        // With GPS and network both off, the constructor opens the system location settings.
        // Returning RESULT_CANCELED for REQUEST_SETTINGS with providers still off must report
        // PROVIDER_DISABLED once.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        provider.onActivityResult(LocationProvider.REQUEST_SETTINGS, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(LocationProvider.LocationError.PROVIDER_DISABLED), received);
    }
}
