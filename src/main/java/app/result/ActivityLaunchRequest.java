/*
 * Pairs the intent to launch with the listener meant to receive its result; both are stored as
 * given and only read back.
 */
package app.result;

import android.content.Intent;

import app.activityresult.ActivityResultListener;

public class ActivityLaunchRequest {
    private Intent intent;
    private ActivityResultListener callback;

    public ActivityLaunchRequest(Intent intent,ActivityResultListener callback){
        this.intent = intent;
        this.callback = callback;
    }

    public Intent getIntent() {
        return intent;
    }

    public ActivityResultListener getCallback() {
        return callback;
    }
}
