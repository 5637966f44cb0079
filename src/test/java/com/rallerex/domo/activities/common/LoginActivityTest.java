/*
 * Tests the login screen's three outcomes after a reset: a valid customer login stores the user
 * and starts the customer home, a wrong password shows the server's message and stores nothing,
 * and an empty field is refused with the form's own message.
 */
package com.rallerex.domo.activities.common;

import static com.rallerex.domo.AppTestSupport.awaitStarted;
import static com.rallerex.domo.AppTestSupport.awaitToast;
import static com.rallerex.domo.AppTestSupport.click;
import static com.rallerex.domo.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.CustomerHomeActivityV2;
import com.rallerex.domo.models.objects.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        // A fresh login screen is built after each reset, so no user is stored when a test begins.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Types both fields then presses login; an empty string is typed as is, which is how the
     * empty-field case is produced.
     */
    private void signIn(String username, String password) {
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        click(login, R.id.btnLogin);
    }

    @Test
    public void customerIsStoredAndOpensTheCustomerHome() {
        signIn("alice", "alice123");
        Intent next = awaitStarted(login);
        assertEquals(CustomerHomeActivityV2.class.getName(), next.getComponent().getClassName());
        // The server's alice is id 1, type 2; the id goes to the home screen as user_id and all
        // three values end up in the local database.
        assertEquals("1", next.getStringExtra("user_id"));
        UserInfo user = DatabaseHelper.getInstance(login).getUser();
        assertEquals("alice", user.getUsername());
        assertEquals("1", user.getUserId());
        assertEquals("2", user.getUserTypeId());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        signIn("alice", "wrong");
        assertEquals("Invalid username or password", awaitToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // After a failed login getUser still returns an object, but its user id is null.
        assertNull(DatabaseHelper.getInstance(login).getUser().getUserId());
    }

    @Test
    public void emptyFieldIsRefusedByTheForm() {
        signIn("alice", "");
        assertEquals(login.getString(R.string.login_empty_fields), awaitToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
