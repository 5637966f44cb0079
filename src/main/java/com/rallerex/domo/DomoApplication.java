package com.rallerex.domo;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;

/**
 * Starts the libraries the screens rely on: the Facebook SDK, whose application context the
 * request classes read, Fresco, which the image views need before they inflate, and Firebase,
 * whose messaging token the launch screen asks for (settings in the google_* strings).
 */
public class DomoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(this);
        Fresco.initialize(this);
        FirebaseApp.initializeApp(this);
    }
}
