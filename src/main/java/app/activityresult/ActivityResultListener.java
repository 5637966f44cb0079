package app.activityresult;

import android.content.Intent;

/**
 * Implement this interface to receive onActivityResult events.
 */
public interface ActivityResultListener {

    /**
     * Called with the result of an activity.
     *
     * @param requestCode the request code of this request.
     * @param intent      the data returned by the Activity.
     */
    void onActivityResult(int requestCode, Intent intent);
}
