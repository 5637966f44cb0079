/*
 * Walks the sign-up path screen by screen: the start page's buttons and its redirect of a stored
 * user, phone entry, code verification, account type, customer and vendor registration, and the
 * login that follows. The verification code appears in no view, so awaitCode reads it from
 * messages logged under the FirebaseAuth tag. open builds an activity from an intent, and follow
 * first checks that a started intent names the expected screen, so each screen's extras are
 * carried into the next.
 */
package com.rallerex.domo.activities.common;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.awaitStarted;
import static com.rallerex.domo.AppTestSupport.awaitToast;
import static com.rallerex.domo.AppTestSupport.click;
import static com.rallerex.domo.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.CustomerHomeActivityV2;
import com.rallerex.domo.activities.user.RegistrationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.db.DatabaseHelper;

/** Start page, phone verification, account type and registration, ending in a login. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    /**
     * Forces the intent's component to the given class and fully sets the activity up, keeping any
     * extras on the intent.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * A null intent, meaning nothing was started, fails here with a NullPointerException before
     * any activity is built.
     */
    private static <T extends Activity> T follow(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    @Test
    public void startPageSendsAStoredUserHomeAndOthersToSignUpOrLogin() {
        StartPageActivity start = open(StartPageActivity.class, new Intent());
        click(start, R.id.signup);
        assertEquals(PhoneVerificationActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        click(start, R.id.btnLogin);
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // Once a user is stored, a newly opened start page sends straight to the customer home
        // instead of waiting for a button.
        DatabaseHelper.getInstance(start).saveUser("alice", "1", "2");
        Intent home = shadowOf(open(StartPageActivity.class, new Intent())).getNextStartedActivity();
        assertEquals(CustomerHomeActivityV2.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void newCustomerVerifiesThePhoneRegistersAndSignsIn() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.go_to_signup);
        StartPageActivity start = follow(shadowOf(login).getNextStartedActivity(), StartPageActivity.class);
        // Arriving at the start page from login's sign-up link leaves this toast.
        assertEquals("Please log in to continue.", ShadowToast.getTextOfLatestToast());
        click(start, R.id.signup);
        PhoneVerificationActivity phone = follow(shadowOf(start).getNextStartedActivity(), PhoneVerificationActivity.class);
        type(phone, R.id.phone, "+6738123456");
        click(phone, R.id.verify);
        PhoneVerificationCompleteActivity verify = follow(awaitStarted(phone), PhoneVerificationCompleteActivity.class);

        String code = awaitCode("+6738123456");
        // A wrong code is tried first: 111111 if the real code happens to be 000000, otherwise
        // 000000, so the wrong attempt can never equal the code that was sent.
        type(verify, R.id.ver1, "000000".equals(code) ? "111111" : "000000");
        click(verify, R.id.verify);
        assertEquals(verify.getString(R.string.pvc_invalid_code), awaitToast());
        // The real code from the log is then accepted, and the number travels on as phone_number
        // to registration.
        type(verify, R.id.ver1, code);
        click(verify, R.id.verify);
        Intent next = awaitStarted(verify);
        assertEquals("+6738123456", next.getStringExtra("phone_number"));
        RegistrationActivity register = follow(next, RegistrationActivity.class);

        type(register, R.id.first_name, "Dina");
        type(register, R.id.username, "dina");
        type(register, R.id.password, "dina-pass");
        click(register, R.id.register);
        RegistrationSuccessCustomerActivity done = follow(awaitStarted(register), RegistrationSuccessCustomerActivity.class);
        click(done, R.id.okBtn);
        LoginActivity again = follow(shadowOf(done).getNextStartedActivity(), LoginActivity.class);
        type(again, R.id.username, "dina");
        type(again, R.id.password, "dina-pass");
        click(again, R.id.btnLogin);
        assertEquals(CustomerHomeActivityV2.class.getName(), awaitStarted(again).getComponent().getClassName());
    }

    @Test
    public void refusalsShowTheirMessages() {
        PhoneVerificationActivity phone = open(PhoneVerificationActivity.class, new Intent());
        // 12345 is refused with the invalid-phone string, while +6737111111 passes that check but
        // is a number the server already holds.
        type(phone, R.id.phone, "12345");
        click(phone, R.id.verify);
        assertEquals(phone.getString(R.string.pvc_invalid_phone), awaitToast());
        type(phone, R.id.phone, "+6737111111");
        click(phone, R.id.verify);
        await(() -> "Phone number is already registered".equals(awaitToast()));
        assertNull(shadowOf(phone).getNextStartedActivity());

        // alice already exists on the server, so registration is refused with the server's message
        // and no screen is started.
        RegistrationActivity register = open(RegistrationActivity.class, new Intent().putExtra("phone_number", "+6738123457"));
        type(register, R.id.first_name, "Al");
        type(register, R.id.username, "alice");
        type(register, R.id.password, "x");
        click(register, R.id.register);
        await(() -> "Username is already taken".equals(awaitToast()));
        assertNull(shadowOf(register).getNextStartedActivity());

        PhoneVerificationCompleteActivity verify = open(PhoneVerificationCompleteActivity.class,
                new Intent().putExtra("phone_number", "+6738123458"));
        // Six taps on the hidden button are expected to hit the screen's limit.
        for (int i = 0; i < 6; i++) {
            click(verify, R.id.hiddenBtn);
        }
        // Idling the main looper runs the work the taps posted before the limit toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(verify.getString(R.string.pvc_limit), awaitToast());
    }

    @Test
    public void accountTypeLeadsToTheCustomerOrTheVendorRegistration() {
        UserTypeActivity type = open(UserTypeActivity.class, new Intent().putExtra("phone_number", "+6738123459"));
        // Submitting with no type chosen is refused; after that each choice starts its own
        // registration, customer first, then merchant.
        click(type, R.id.submit);
        assertEquals("Please select type.", awaitToast());
        click(type, R.id.customerBtn);
        click(type, R.id.submit);
        assertEquals(RegistrationActivity.class.getName(), shadowOf(type).getNextStartedActivity().getComponent().getClassName());
        click(type, R.id.merchantBtn);
        click(type, R.id.submit);
        // Written fully qualified because the merchant registration screen shares its simple name
        // with the customer one imported above.
        com.rallerex.domo.activities.merchant.RegistrationActivity vendor = follow(shadowOf(type).getNextStartedActivity(),
                com.rallerex.domo.activities.merchant.RegistrationActivity.class);

        type(vendor, R.id.store_name, "Kopi Corner");
        type(vendor, R.id.username, "kopi");
        type(vendor, R.id.password, "kopi-pass");
        click(vendor, R.id.register);
        RegistrationSuccessActivity done = follow(awaitStarted(vendor), RegistrationSuccessActivity.class);
        click(done, R.id.okBtn);
        LoginActivity login = follow(shadowOf(done).getNextStartedActivity(), LoginActivity.class);
        type(login, R.id.username, "kopi");
        type(login, R.id.password, "kopi-pass");
        click(login, R.id.btnLogin);
        assertEquals(com.rallerex.domo.activities.merchant.HomeActivity.class.getName(),
                awaitStarted(login).getComponent().getClassName());
    }

    /** The code the phone sign-in stand-in "sent", from the log. */
    private static String awaitCode(String phoneNumber) {
        // Pattern.quote keeps the + of the number literal, and the group captures exactly six
        // digits.
        Pattern pattern = Pattern.compile("Verification code for " + Pattern.quote(phoneNumber) + ": (\\d{6})");
        String[] code = new String[1];
        // Each poll rescans every FirebaseAuth log item and keeps the last match, so a later code
        // overrides an earlier one. The one-element array lets the lambda store it.
        await(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAuth")) {
                Matcher m = pattern.matcher(item.msg);
                if (m.find()) {
                    code[0] = m.group(1);
                }
            }
            return code[0] != null;
        });
        return code[0];
    }
}
