package com.rallerex.domo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.rallerex.domo.stub.DomoServer;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import retrofit2.Retrofit;
import java.util.function.BooleanSupplier;

import app.db.DatabaseHelper;

/** Shared set-up for the app's Robolectric tests: a fresh app state and the backend stand-in. */
public final class AppTestSupport {

    static {
        // Retrofit posts replies to the main thread only on Android, which it recognises by the VM
        // name; its platform is chosen once, here. OkHttp and the rest keep the real name.
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vmName);
    }

    private AppTestSupport() {
    }

    /** Points the library singletons at this test's application and reloads the server's seed. */
    public static DomoServer reset() {
        Application app = ApplicationProvider.getApplicationContext();
        setStatic(DatabaseHelper.class, "instance", null);
        setStatic(FacebookSdk.class, "applicationContext", app);
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(app);
        Robolectric.setupContentProvider(PicassoProvider.class);
        DomoServer server = DomoServer.start();
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not reached");
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent awaitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static String awaitToast() {
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast().toString();
    }

    public static void type(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        assertNotNull(view);
        view.setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's session on this device (with its token), as the server sees it, then a login from another device. */
    public static void signInElsewhere(Context context, String username, String password) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.firebase_token), "this-device").commit();
        assertEquals(200, serverLogin(username, password, "this-device"));
        assertEquals(200, serverLogin(username, password, "other-device"));
    }

    /** The status code of a loginV3 call made straight to the backend stand-in. */
    public static int serverLogin(String username, String password, String deviceToken) {
        return serverCall("/v3/users/login", "{\"username\":\"" + username + "\",\"password\":\"" + password
                + "\",\"token\":\"" + deviceToken + "\"}").getKey();
    }

    /** The JSON reply of a request sent straight to the backend stand-in. */
    public static JsonElement post(String path, String json) {
        return serverCall(path, json).getValue();
    }

    /** The status code and JSON reply of a request sent straight to the backend stand-in. */
    public static Map.Entry<Integer, JsonElement> serverCall(String path, String json) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
            http.setDoOutput(true);
            http.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            int code = http.getResponseCode();
            try (InputStream in = code < 400 ? http.getInputStream() : http.getErrorStream()) {
                return Map.entry(code, JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What a WebView would load: the page at url, or the reply to posting the form fields there. */
    public static String web(String url, String form) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
