/*
 * Sends debug, info and warning messages to Android's Log under one fixed tag, through a single
 * shared instance.
 */
package crashreport.nativebridge;

import android.util.Log;

/**
 * Writes the bridge's messages to logcat under one tag.
 */
public final class AppLogger {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AppLogger INSTANCE = new AppLogger();

    private static final String TAG = "FirebaseCrashlytics";

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void debug(String text) {
        Log.d(TAG, text);
    }

    public void info(String text) {
        Log.i(TAG, text);
    }

    public void warn(String text) {
        Log.w(TAG, text);
    }
}
