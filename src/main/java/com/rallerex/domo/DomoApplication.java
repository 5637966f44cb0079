package com.rallerex.domo;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Starts the libraries the screens rely on: the Facebook SDK, whose application context the
 * request classes read, and Fresco, which the image views need before they inflate.
 */
public class DomoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(this);
        Fresco.initialize(this);
    }
}
