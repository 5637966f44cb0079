/*
 * Checks the merchant home screen against the stub server: its tabs, the store name and products
 * they load, the page a fromWhere extra selects, and how both logout and a session taken elsewhere
 * lead to login. setUp resets the server, saves the merchant locally and logs it in on the server.
 * home builds the intent every test starts from.
 */
package com.rallerex.domo.activities.merchant;

import static com.rallerex.domo.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.common.LoginActivity;
import com.rallerex.domo.stub.DomoServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private DomoServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.reset();
        DatabaseHelper.getInstance(ApplicationProvider.getApplicationContext()).saveUser("bakery", "2", "1");
        // The server login comes first; the logout test below shows that another login for the
        // same account makes the home's session calls answer 220.
        assertEquals(200, AppTestSupport.serverLogin("bakery", "bakery123", ""));
    }

    private static Intent home(String fromWhere) {
        return new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("user_id", "2").putExtra("fromWhere", fromWhere);
    }

    @Test
    public void tabsHostTheStoreProfileAndProducts() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, home("fromHome")).setup().get();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals(5, tabs.getTabCount());
        TextView storeName = home.findViewById(R.id.tvProfileName);
        await(() -> "Sunrise Bakery".contentEquals(storeName.getText()));

        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView products = home.findViewById(R.id.my_recycler_view);
        await(() -> products.getAdapter() != null);
        assertEquals(3, products.getAdapter().getItemCount());
    }

    @Test
    public void backFromAProductEditOpensTheProductsTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, home("FromProductEdit")).setup().get();
        // With fromWhere "FromProductEdit" the pager starts on page 1 instead of page 0.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
    }

    /** The menu's logout and the server's 220 answer both end the session on a cleared task. */
    @Test
    public void logoutFromTheMenuOrASessionTakenElsewhereOpensLogin() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, home("fromHome")).setup().get();
        shadowOf(home).clickMenuItem(R.id.navigation_logout);
        assertLoggedOut();

        // The logout cleared the local user, so it is saved again before the second case.
        DatabaseHelper.getInstance(home).saveUser("bakery", "2", "1");
        AppTestSupport.signInElsewhere(home, "bakery", "bakery123");
        Robolectric.buildActivity(HomeActivity.class, home("fromHome")).setup();
        assertLoggedOut();
        // Each of the four session calls of the open tabs answers 220 and logs out; all are in before the next test.
        await(() -> ShadowToast.shownToastCount() >= 4);
    }

    private static void assertLoggedOut() {
        // A one-slot array lets the lambda keep the intent it read, because a lambda cannot assign
        // a local variable.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(LoginActivity.class.getName())
                && (next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // A null user id shows that the local session was wiped and not only the screen changed.
        assertNull(DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getUser().getUserId());
    }
}
