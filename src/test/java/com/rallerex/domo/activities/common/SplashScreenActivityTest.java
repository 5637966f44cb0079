/*
 * Checks where the splash screen sends each kind of start. With no stored user it opens login. A
 * stored merchant (type 1) goes to the merchant home with its id and fromWhere set to fromHome. A
 * stored customer (type 2) goes to the customer home after the default locale has been switched to
 * the language saved in Settings.
 */
package com.rallerex.domo.activities.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.activities.domoV2.CustomerHomeActivityV2;
import com.rallerex.domo.activities.merchant.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import app.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private final Context app = ApplicationProvider.getApplicationContext();
    /**
     * The default locale is captured when the test object is made and restored after each test,
     * because the customer case changes the JVM-wide default and would carry into later tests.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private Intent launch() {
        // Returns the first activity the splash started during setup, or null if it started none.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutStoredUserOpensLogin() {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void merchantOpensMerchantHome() {
        DatabaseHelper.getInstance(app).saveUser("bakery", "2", "1");
        Intent next = launch();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("user_id"));
        assertEquals("fromHome", next.getStringExtra("fromWhere"));
    }

    @Test
    public void customerOpensCustomerHomeInTheSavedLanguage() {
        DatabaseHelper.getInstance(app).saveUser("alice", "1", "2");
        // My Lang under Settings holds the saved language; with ms the default locale's language
        // must become ms.
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putString("My Lang", "ms").commit();
        Intent next = launch();
        assertEquals(CustomerHomeActivityV2.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("user_id"));
        assertEquals("ms", Locale.getDefault().getLanguage());
    }
}
