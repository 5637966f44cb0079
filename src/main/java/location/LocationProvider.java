/*
 * Building a LocationProvider is itself the request: the constructor hooks the activity lifecycle
 * and calls start at once. start checks the permission and picks a provider. It then answers from
 * the last known fix, and registers a main-looper listener when there is no cached fix or when
 * updates are continuous. The permission prompt and the settings screen return through the
 * activity, which must forward onRequestPermissionsResult and onActivityResult so that start runs
 * again. The listener is removed after the first live fix in single mode, or when the owning
 * activity is destroyed.
 */
package location;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Reports the device location to a callback through Android's LocationManager, starting as soon as
 * it is built. Without the fine location permission it asks for it; with every provider off it
 * opens the location settings when askToEnable is set. The activity forwards its permission and
 * activity results so the request can go on.
 */
public class LocationProvider {

    /**
     * Live fixes arrive on the main looper. A cached fix is delivered synchronously inside start,
     * possibly before the constructor has returned.
     */
    public interface LocationCallback {
        void onLocationReceived(Location location);

        void onLocationError(LocationError error);
    }

    public enum LocationError {
        PERMISSION_DENIED,
        PROVIDER_DISABLED
    }

    /**
     * These codes come back through the activity's result methods and must not clash with its
     * other request codes.
     */
    static final int REQUEST_PERMISSION = 4101;
    static final int REQUEST_SETTINGS = 4102;

    private final Activity activity;
    private final boolean singleUpdate;
    private final boolean askToEnable;
    private final LocationCallback callback;
    private final LocationManager manager;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // A single update stops listening after the first fix.
            if (singleUpdate) {
                manager.removeUpdates(this);
            }
            callback.onLocationReceived(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    // Stops listening once the owning activity is destroyed.
    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            // Application callbacks fire for every activity, so this identity check limits cleanup
            // to the one this provider was built for. Unregistering stops the application from
            // keeping this provider reachable afterwards.
            if (a == activity) {
                manager.removeUpdates(listener);
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    };

    public LocationProvider(Activity activity, boolean singleUpdate, boolean askToEnable, LocationCallback callback) {
        this.activity = activity;
        this.singleUpdate = singleUpdate;
        this.askToEnable = askToEnable;
        this.callback = callback;
        this.manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Each provider adds its own registration, so building several for one activity adds
        // several hooks, each removed on destroy.
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
        start(askToEnable);
    }

    private void start(boolean mayAskToEnable) {
        // Without the permission, start only asks and returns. The answer comes later through
        // onRequestPermissionsResult, which calls start again.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION);
            return;
        }
        // GPS wins when on, and network is used only when GPS is off. For example, GPS off and
        // network on gives NETWORK_PROVIDER; both off gives null.
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            if (mayAskToEnable) {
                // Only a first attempt may open settings. The retry from onActivityResult passes
                // false, so if location is still off it reports PROVIDER_DISABLED instead of
                // reopening the screen.
                activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_SETTINGS);
            } else {
                callback.onLocationError(LocationError.PROVIDER_DISABLED);
            }
            return;
        }
        // A known fix answers at once; a single update then needs no listener.
        Location last = manager.getLastKnownLocation(provider);
        if (last != null) {
            callback.onLocationReceived(last);
            if (singleUpdate) {
                return;
            }
        }
        // A minimum time of 0 ms and distance of 0 m ask for every update the provider gives. In
        // continuous mode any cached fix has already been sent, and live fixes follow.
        manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
    }

    /** Back from the location settings: tries again without asking a second time. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SETTINGS) {
            start(false);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        // An empty grantResults array, which means the request was cancelled, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Uses the constructor's askToEnable, so a fresh grant may still open the settings
            // screen.
            start(askToEnable);
        } else {
            callback.onLocationError(LocationError.PERMISSION_DENIED);
        }
    }
}
