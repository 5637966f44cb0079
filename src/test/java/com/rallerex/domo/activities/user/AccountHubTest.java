/*
 * Drives the customer's account hub end to end under Robolectric. Each test reaches the hub
 * through the real splash, login and home screens via hub(), clicks rows, and checks which
 * activity each click starts. follow() builds every next screen from the exact intent the previous
 * one queued, so extras carry over as on a device. Shared state lives outside the class, so
 * reset() runs before each test, and tearDown restores the JVM default locale because the language
 * steps change it. Dialogs are answered by button text, and a logout is checked by waiting for a
 * task-clearing login intent and an empty stored user id.
 */
package com.rallerex.domo.activities.user;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.awaitStarted;
import static com.rallerex.domo.AppTestSupport.awaitToast;
import static com.rallerex.domo.AppTestSupport.click;
import static com.rallerex.domo.AppTestSupport.serverLogin;
import static com.rallerex.domo.AppTestSupport.type;
import static com.rallerex.domo.AppTestSupport.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.biometric.BiometricManager;

import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.common.BiometricSetting;
import com.rallerex.domo.activities.common.ChangeLanguageSetting;
import com.rallerex.domo.activities.common.ChangePasswordActivity;
import com.rallerex.domo.activities.common.LoginActivity;
import com.rallerex.domo.activities.common.PrivacyPolicyActivity;
import com.rallerex.domo.activities.common.SplashScreenActivity;
import com.rallerex.domo.activities.domoV2.ContactUsActivity;
import com.rallerex.domo.activities.domoV2.CustomerHomeActivityV2;
import com.rallerex.domo.activities.domoV2.UserViewPaymentMethodsV2Activity;
import com.rallerex.domo.services.MessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.db.DatabaseHelper;

/** The customer's account hub and the screens it opens: settings, Pocket link, language, policy, contact, session. */
@RunWith(RobolectricTestRunner.class)
public class AccountHubTest {

    /**
     * The Robolectric application, used for shared preferences, strings and system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before any step switches language, so tearDown can
     * put it back; otherwise a later test could run in Malay or Chinese and its text assertions
     * would fail.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        // Clears the stored user, server data and queued intents left by an earlier test.
        AppTestSupport.reset();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /** Launcher, login as alice, the home's Account tab: the hub once its Pocket status is shown. */
    static AccountActivity hub() {
        // setup() drives the splash screen through its lifecycle, and the intent it queues must
        // target the login screen.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        LoginActivity login = follow(shadowOf(splash).getNextStartedActivity(), LoginActivity.class);
        type(login, R.id.username, "alice");
        type(login, R.id.password, "alice123");
        click(login, R.id.btnLogin);
        // awaitStarted waits for the asynchronous sign-in to start the next activity, whereas
        // getNextStartedActivity only reads what is already queued.
        CustomerHomeActivityV2 home = follow(awaitStarted(login), CustomerHomeActivityV2.class);
        click(home, R.id.imAccount);
        AccountActivity hub = follow(shadowOf(home).getNextStartedActivity(), AccountActivity.class);
        // Waits until the linked and unlinked rows differ in visibility, so callers never read the
        // link status before it has been applied.
        await(() -> hub.findViewById(R.id.llLinked).getVisibility() != hub.findViewById(R.id.llUnLink).getVisibility());
        return hub;
    }

    static <T extends Activity> T follow(Intent intent, Class<T> type) {
        // Checks the target class before building it, so a click that opens the wrong screen fails
        // here with both class names rather than later with a cast error or a missing view;
        // building from the intent keeps its extras.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String next(Activity activity) {
        // Pops the oldest started intent of the activity, so each call must pair with exactly one
        // preceding click, in order.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Clicks the view of the showing dialog whose text is the given one. */
    static void tap(Dialog dialog, String text) {
        // Fails at once if the dialog was already dismissed, rather than clicking a view in a
        // hidden window.
        assertTrue(dialog.isShowing());
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText can also return views whose text only contains the given text, so only
        // exact matches are kept; every match is cast to TextView.
        found.removeIf(v -> !text.equals(((TextView) v).getText().toString()));
        // get(0) throws if no view has exactly that text, failing the test; idling the main looper
        // runs work the click posted, such as dismissing the dialog.
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the row's label, its first child. */
    private static String label(Activity activity, int row) {
        // Assumes the row is a ViewGroup whose first child is a TextView.
        return ((TextView) ((ViewGroup) activity.findViewById(row)).getChildAt(0)).getText().toString();
    }

    private static void assertLoggedOut() {
        // A one-element array lets the lambda keep the intent it last examined.
        Intent[] next = new Intent[1];
        // Each poll pops one intent from the application's queue, discarding others until a login
        // intent carrying FLAG_ACTIVITY_CLEAR_TASK appears, so the back stack is known to be
        // cleared.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(LoginActivity.class.getName())
                && (next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // After logout the locally stored user must have no id.
        assertNull(DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getUser().getUserId());
    }

    @Test
    public void hubShowsPocketStatusOpensEachSettingSwitchesLanguageAndLogsOut() {
        AccountActivity hub = hub();
        // A freshly reset account is not linked, so only the link row shows.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.llUnLink).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.llLinked).getVisibility());

        // Each click queues one intent and next() pops it, so the click and next() pairs must stay
        // in this order.
        click(hub, R.id.llEdit);
        assertEquals(ProfileAccountActivity.class.getName(), next(hub));
        click(hub, R.id.llPaymentMethods);
        assertEquals(UserViewPaymentMethodsV2Activity.class.getName(), next(hub));
        click(hub, R.id.llActivities);
        assertEquals(AccountActivitiesActivity.class.getName(), next(hub));
        click(hub, R.id.llChangePassword);
        assertEquals(ChangePasswordActivity.class.getName(), next(hub));
        click(hub, R.id.llPrivacy);
        assertEquals(PrivacyPolicyActivity.class.getName(), next(hub));

        // Configures the platform biometric service through its shadow; with no authenticator, the
        // biometric row shows a dialog that OK closes instead of opening the setting screen.
        ShadowBiometricManager biometrics = Shadow.extract(app.getSystemService(android.hardware.biometrics.BiometricManager.class));
        biometrics.setCanAuthenticate(false);
        biometrics.setAuthenticatorType(0);
        click(hub, R.id.llBiometric);
        Dialog noHardware = ShadowDialog.getLatestDialog();
        tap(noHardware, app.getString(android.R.string.ok));
        assertFalse(noHardware.isShowing());
        biometrics.setCanAuthenticate(true);
        // With strong biometrics available, the same row opens the biometric setting screen.
        biometrics.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        click(hub, R.id.llBiometric);
        assertEquals(BiometricSetting.class.getName(), next(hub));

        click(hub, R.id.llLanguage);
        // Choosing Malay stores "ms" under the "My Lang" preference and restarts the hub; the
        // restarted hub, built from the queued intent, labels the link row in Malay.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_malay).performClick();
        assertEquals("ms", app.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("My Lang", ""));
        AccountActivity malay = follow(shadowOf(hub).getNextStartedActivity(), AccountActivity.class);
        assertEquals("ms", Locale.getDefault().getLanguage());
        assertEquals("Pautkan Pocket", label(malay, R.id.llUnLink));

        click(malay, R.id.llLanguage);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_english).performClick();
        // Choosing English restarts the hub again with the English label.
        AccountActivity again = follow(shadowOf(malay).getNextStartedActivity(), AccountActivity.class);
        assertEquals("Link Pocket", label(again, R.id.llUnLink));

        click(again, R.id.ivLogout);
        // Logout only proceeds after the confirmation dialog is answered.
        tap(ShadowDialog.getLatestDialog(), "Confirm");
        assertLoggedOut();
    }

    /**
     * The token FCM hands over goes with each request, a refreshed one too; a sign-in elsewhere
     * then ends this session, which the logout of the device this one took over left alone.
     */
    @Test
    public void signingInOnAnotherDeviceEndsThisDevicesSessionButARefreshedTokenDoesNot() {
        // A server session is first opened under another device token, as if the customer had
        // signed in elsewhere earlier.
        assertEquals(200, serverLogin("alice", "alice123", "old-device"));
        MessagingService fcm = Robolectric.buildService(MessagingService.class).create().get();
        // onNewToken supplies the token the app then sends with its requests.
        fcm.onNewToken("this-device");
        AccountActivity hub = hub();
        // The token changes after login; the profile still loads the first name, so a refreshed
        // token alone keeps the session alive.
        fcm.onNewToken("refreshed-token");
        click(hub, R.id.llEdit);
        ProfileAccountActivity profile = follow(shadowOf(hub).getNextStartedActivity(), ProfileAccountActivity.class);
        await(() -> "Alice".contentEquals(((TextView) profile.findViewById(R.id.first_name)).getText()));

        // Ends the earlier device's session directly on the server.
        AppTestSupport.post("/v1/users/logout/", "{\"user_id\":\"1\",\"token\":\"old-device\"}");
        // A new sign-in elsewhere makes the next profile request end this session: a cleared task,
        // no stored user id, and the login_error toast.
        assertEquals(200, serverLogin("alice", "alice123", "other-device"));
        click(hub, R.id.llEdit);
        // Building the profile screen sends the request that discovers the session has ended.
        follow(shadowOf(hub).getNextStartedActivity(), ProfileAccountActivity.class);
        assertLoggedOut();
        await(() -> app.getString(R.string.login_error).equals(awaitToast()));
    }

    /** The code the Pocket stand-in logs links the account; a wrong code is refused. */
    @Test
    public void pocketCodeLinksTheAccountAndAWrongCodeIsRefused() {
        // Collects every message logged to the link service's logger, where the verification code
        // is written.
        List<String> sms = new ArrayList<>();
        Handler outbox = new Handler() {
            @Override
            public void publish(LogRecord record) {
                sms.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The handler is attached before the hub opens so the code is captured, and it is removed
        // in finally because the logger is shared across the JVM and would otherwise keep
        // collecting in later tests.
        Logger.getLogger("Pocket").addHandler(outbox);
        try {
            AccountActivity hub = hub();
            click(hub, R.id.llUnLink);
            PocketVerificationActivity verify = follow(awaitStarted(hub), PocketVerificationActivity.class);
            // The latest message must match the phone number and six digits; group 1 is the real
            // code.
            Matcher m = Pattern.compile("Pocket link code for \\+6737111111: (\\d{6})").matcher(sms.get(sms.size() - 1));
            assertTrue(m.matches());

            // Picks a wrong code that always differs from the real one: if the real code is
            // 000000, 111111 is typed, otherwise 000000.
            type(verify, R.id.etCode, "000000".equals(m.group(1)) ? "111111" : "000000");
            click(verify, R.id.btnSubmit);
            assertEquals("Please enter a valid code!", awaitToast());

            // The current dialog is remembered, so the await below can detect the new one shown
            // after the correct code.
            Dialog popup = ShadowDialog.getLatestDialog();
            type(verify, R.id.etCode, m.group(1));
            click(verify, R.id.btnSubmit);
            await(() -> ShadowDialog.getLatestDialog() != popup);
            tap(ShadowDialog.getLatestDialog(), "OK");
            // After OK, the verification screen starts the hub, which shows the linked row once
            // the status loads.
            AccountActivity linked = follow(shadowOf(verify).getNextStartedActivity(), AccountActivity.class);
            await(() -> linked.findViewById(R.id.llLinked).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, linked.findViewById(R.id.llUnLink).getVisibility());
        } finally {
            Logger.getLogger("Pocket").removeHandler(outbox);
        }
    }

    /** The stand-alone language screen stores the choice, restarts itself and leads back to the hub. */
    @Test
    public void languageScreenStoresTheChoiceRestartsAndLeadsBack() {
        // Stores a signed-in user before the stand-alone language screen is built.
        DatabaseHelper.getInstance(app).saveUser("alice", "1", "2");
        ChangeLanguageSetting setting = Robolectric.buildActivity(ChangeLanguageSetting.class).setup().get();
        // Choosing Chinese stores "zh" and restarts the same screen, whose home button then leads
        // to the hub.
        click(setting, R.id.ll_chinese);
        assertEquals("zh", app.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("My Lang", ""));
        ChangeLanguageSetting restarted = follow(shadowOf(setting).getNextStartedActivity(), ChangeLanguageSetting.class);
        assertEquals("zh", Locale.getDefault().getLanguage());
        click(restarted, R.id.homeBtn);
        assertEquals(AccountActivity.class.getName(), next(restarted));
    }

    /** The policy page, contact by e-mail, and the profile edit screen open. */
    @Test
    public void policyContactAndProfileEditScreensOpen() throws IOException {
        AccountActivity hub = hub();
        click(hub, R.id.llPrivacy);
        PrivacyPolicyActivity policy = follow(shadowOf(hub).getNextStartedActivity(), PrivacyPolicyActivity.class);
        WebView page = policy.findViewById(R.id.webView);
        // The policy web view loads a page from the local test server; web() fetches the same URL
        // to check the page text.
        assertEquals("http://127.0.0.1:18080/app-user-policy", shadowOf(page).getLastLoadedUrl());
        assertTrue(web(shadowOf(page).getLastLoadedUrl(), null).contains("only its brand and last four digits"));

        click(hub, R.id.llContactUs);
        Intent contactIntent = shadowOf(hub).getNextStartedActivity();
        // The hub opens the contact screen with order_id "0", since no order is involved.
        assertEquals("0", contactIntent.getStringExtra("order_id"));
        ContactUsActivity contact = follow(contactIntent, ContactUsActivity.class);
        assertEquals("Email support", ((TextView) contact.findViewById(R.id.byEmail)).getText().toString());
        click(contact, R.id.byEmail);
        // The e-mail row starts a chooser; the mail intent is its EXTRA_INTENT, and the data's
        // scheme-specific part is the recipient.
        Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@shopapp.example", mail.getData().getSchemeSpecificPart());
        assertEquals("General enquiry", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The profile edit screen is built with an empty intent; it must not finish itself and
        // must set some content.
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        assertFalse(edit.isFinishing());
        assertTrue(((ViewGroup) edit.findViewById(android.R.id.content)).getChildCount() > 0);
    }
}
