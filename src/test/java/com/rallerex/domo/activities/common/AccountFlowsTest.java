/*
 * Drives three account flows through real activities under Robolectric: turning on biometric
 * sign-in from the account screen and signing in with it, switching between accounts that logged
 * in on this device, and changing the password. setUp resets state and makes the device report
 * strong biometrics. Each test stores a user locally and builds its first screen with open. It
 * then moves on with follow, which checks that the intent a screen started names the expected
 * activity before building it. Server-side effects are checked through the status codes
 * serverLogin returns.
 */
package com.rallerex.domo.activities.common;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.awaitStarted;
import static com.rallerex.domo.AppTestSupport.awaitToast;
import static com.rallerex.domo.AppTestSupport.click;
import static com.rallerex.domo.AppTestSupport.serverLogin;
import static com.rallerex.domo.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.biometric.BiometricManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.CustomerHomeActivityV2;
import com.rallerex.domo.activities.merchant.HomeActivity;
import com.rallerex.domo.activities.merchant.SwitchAccountActivity;
import com.rallerex.domo.activities.user.AccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import app.db.DatabaseHelper;

/** Biometric sign-in, switching accounts and changing the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.reset();
        // Configures the shadow of the platform biometric service to say it can authenticate with
        // a strong biometric, the class the androidx BiometricManager constants name.
        ShadowBiometricManager device = Shadow.extract(app.getSystemService(android.hardware.biometrics.BiometricManager.class));
        device.setCanAuthenticate(true);
        device.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
    }

    /**
     * Builds and fully sets up the activity. It overwrites the intent's component with that class,
     * so extras already on the intent are kept. The passed intent itself is changed.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Fails unless the started intent names the expected class, then builds that class from the
     * same intent so the previous screen's extras reach it. A null intent, meaning nothing was
     * started, fails with a NullPointerException.
     */
    private static <T extends Activity> T follow(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    @Test
    public void biometricHashFromTheAccountSignsInOnlyItsOwnUser() {
        // saveUser takes username, user id and user type id, as the login test's getters show;
        // alice is id 1, type 2.
        DatabaseHelper.getInstance(app).saveUser("alice", "1", "2");
        AccountActivity account = open(AccountActivity.class, new Intent());
        click(account, R.id.llBiometric);
        BiometricSetting setting = follow(shadowOf(account).getNextStartedActivity(), BiometricSetting.class);
        // The switch is flipped only after the setting screen has filled its bioToken field, which
        // happens after setup rather than during it.
        await(() -> setting.bioToken != null);
        ((Switch) setting.findViewById(R.id.bioSwitch)).setChecked(true);
        // Checking the switch raises a confirmation dialog; the stored results are read only after
        // its confirm button has closed it.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog enrolled = ShadowDialog.getLatestDialog();
        enrolled.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        await(() -> !enrolled.isShowing());
        // The empty default makes a missing userBio key fail the length check, just as a missing
        // switchStatus fails the On comparison.
        String hash = app.getSharedPreferences("Biometric", Context.MODE_PRIVATE).getString("userBio", "");
        assertTrue(hash.length() > 0);
        assertEquals("On", app.getSharedPreferences("Status", Context.MODE_PRIVATE).getString("switchStatus", ""));

        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.btnBiometric);
        // The shadow completes the pending prompt as a successful authentication, which runs the
        // screen's success path.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Intent home = awaitStarted(login);
        assertEquals(CustomerHomeActivityV2.class.getName(), home.getComponent().getClassName());
        // Biometric sign-in must reach the customer home carrying the stored user id 1.
        assertEquals("1", home.getStringExtra("user_id"));

        // Prefixing the stored hash makes it differ from the account's own value. A successful
        // device authentication must then still be refused with the incorrect-detail toast, and
        // nothing may be started.
        app.getSharedPreferences("Biometric", Context.MODE_PRIVATE).edit().putString("userBio", "not-" + hash).commit();
        LoginActivity forged = open(LoginActivity.class, new Intent());
        click(forged, R.id.btnBiometric);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // awaitToast is called again on each poll until the latest toast equals the expected
        // string.
        await(() -> app.getString(R.string.incorrect_detail_toast).equals(awaitToast()));
        assertNull(shadowOf(forged).getNextStartedActivity());
    }

    @Test
    public void switchListsThisDevicesAccountsAndOpensTheChosenOne() {
        // Both server logins below pass the same device token the app keeps in default
        // preferences, and the switch list must then hold exactly those two accounts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.firebase_token), "this-device").commit();
        assertEquals(200, serverLogin("bakery", "bakery123", "this-device"));
        assertEquals(200, serverLogin("noodles", "noodles123", "this-device"));
        // Only bakery (id 2, type 1) is stored locally; noodles is known only through its server
        // login from this device.
        DatabaseHelper.getInstance(app).saveUser("bakery", "2", "1");
        HomeActivity home = open(HomeActivity.class, new Intent());
        click(home, R.id.imAccounts);
        SwitchAccountActivity accounts = follow(shadowOf(home).getNextStartedActivity(), SwitchAccountActivity.class);

        RecyclerView list = accounts.findViewById(R.id.rvAccounts);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // A RecyclerView creates no row views until it is measured and laid out, so a 1080x1920
        // pass is forced before rows are searched and clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Clicks the switch button in the row whose user_name is noodles. The result must be user
        // id 3, both in the started intent and in the local database.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("noodles".contentEquals(((TextView) row.findViewById(R.id.user_name)).getText())) {
                row.findViewById(R.id.switchAccount).performClick();
            }
        }
        Intent next = shadowOf(accounts).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("user_id"));
        assertEquals("3", DatabaseHelper.getInstance(app).getUser().getUserId());

        // The add-account button opens login with a from_account extra whose value equals its key.
        click(accounts, R.id.new_account);
        Intent add = shadowOf(accounts).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("from_account", add.getStringExtra("from_account"));
    }

    @Test
    public void passwordChangeRefusesAWrongOrMismatchedPasswordThenTakesTheNewOne() {
        DatabaseHelper.getInstance(app).saveUser("alice", "1", "2");
        AccountActivity account = open(AccountActivity.class, new Intent());
        click(account, R.id.llChangePassword);
        ChangePasswordActivity change = follow(shadowOf(account).getNextStartedActivity(), ChangePasswordActivity.class);

        // Three attempts on the same screen: a wrong current password, a mismatched confirmation,
        // then a valid change. Each is identified by its toast, and finishing is checked only
        // after the last.
        changeTo(change, "wrong", "new-pass", "new-pass");
        await(() -> "Current password is incorrect".equals(awaitToast()));
        changeTo(change, "alice123", "new-pass", "other");
        await(() -> "New passwords do not match".equals(awaitToast()));
        changeTo(change, "alice123", "new-pass", "new-pass");
        await(() -> "Password changed".equals(awaitToast()));
        assertTrue(change.isFinishing());
        // The old password now gets status 210 and the new one 200, showing the change reached the
        // server and not only the screen.
        assertEquals(210, serverLogin("alice", "alice123", ""));
        assertEquals(200, serverLogin("alice", "new-pass", ""));
    }

    /**
     * Fills current, new and confirmation fields in that order and presses save.
     */
    private static void changeTo(ChangePasswordActivity change, String current, String next, String confirm) {
        type(change, R.id.current_password, current);
        type(change, R.id.new_password, next);
        type(change, R.id.confirm_password, confirm);
        click(change, R.id.btnSave);
    }
}
