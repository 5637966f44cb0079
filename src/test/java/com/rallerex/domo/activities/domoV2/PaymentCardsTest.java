/*
 * Covers the saved-card list opened from the account screen, adding a card through the server's
 * add-card web page, deleting a card after a confirm dialog, and the older PaymentActivity card
 * list. cards() waits until the list's adapter is attached before returning it. follow() turns the
 * intent a screen started into the next running screen, so each step begins from what the previous
 * screen actually launched. After a delete, the server's card rows are checked directly.
 */
package com.rallerex.domo.activities.domoV2;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.awaitStarted;
import static com.rallerex.domo.AppTestSupport.web;
import static com.rallerex.domo.BrowsingSupport.follow;
import static com.rallerex.domo.BrowsingSupport.open;
import static com.rallerex.domo.BrowsingSupport.row;
import static com.rallerex.domo.BrowsingSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.AccountActivity;
import com.rallerex.domo.activities.user.PaymentActivity;
import com.rallerex.domo.stub.DomoServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;

import app.db.DatabaseHelper;

/** The saved cards, the add-card page and the legacy card screen. */
@RunWith(RobolectricTestRunner.class)
public class PaymentCardsTest {

    private DomoServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.reset();
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveUser("alice", "1", "2");
    }

    private static RecyclerView cards(UserViewPaymentMethodsV2Activity screen) {
        RecyclerView list = screen.findViewById(R.id.rvPaymments);
        // The adapter is attached only once the cards have loaded, so its presence marks the end
        // of loading.
        await(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void savedCardsAddOneThroughThePageAndRemoveOne() throws IOException {
        AccountActivity account = open(AccountActivity.class, new Intent());
        account.findViewById(R.id.llPaymentMethods).performClick();
        UserViewPaymentMethodsV2Activity screen = follow(shadowOf(account).getNextStartedActivity(), UserViewPaymentMethodsV2Activity.class);
        // Labels put three spaces between the brand and the masked digits, so the expected strings
        // must match that spacing exactly.
        assertEquals(List.of("Visa   **** 4242"), texts(cards(screen), R.id.card_no));

        screen.findViewById(R.id.addCard).performClick();
        // Robolectric records the URL the WebView was asked to load without rendering it, so the
        // test fetches the page itself with web().
        String page = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18080//mybill/add/1", page);
        // With no form body, web() returns the page itself, which must contain a form that posts
        // back to the same path.
        assertTrue(web(page, null).contains("<form method=\"post\" action=\"/mybill/add/1\">"));
        // Changing the last digit of the standard test number breaks its Luhn check digit, so the
        // page rejects it; the unchanged number is saved as a Mastercard ending in 4444.
        assertTrue(web(page, "number=5555+5555+5555+4443&exp_month=08&exp_year=2031&cvc=123").contains("Please check the card number."));
        assertTrue(web(page, "number=5555+5555+5555+4444&exp_month=08&exp_year=2031&cvc=123").contains("Mastercard **** 4444 is saved"));
        // Closing the page starts the list screen again, and the new screen must list both cards
        // in the order they were saved.
        screen.findViewById(R.id.closeBtn).performClick();
        UserViewPaymentMethodsV2Activity again = follow(shadowOf(screen).getNextStartedActivity(), UserViewPaymentMethodsV2Activity.class);
        RecyclerView list = cards(again);
        assertEquals(List.of("Visa   **** 4242", "Mastercard   **** 4444"), texts(list, R.id.card_no));

        // The row is found by its label rather than its position, so the Visa card is the one
        // removed whatever order the rows are in.
        row(list, R.id.card_no, "Visa   **** 4242").findViewById(R.id.tvClose).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the dialog is confirmed, the screen starts a fresh copy of itself; awaitStarted
        // waits for that intent.
        UserViewPaymentMethodsV2Activity after = follow(awaitStarted(again), UserViewPaymentMethodsV2Activity.class);
        assertEquals(List.of("Mastercard   **** 4444"), texts(cards(after), R.id.card_no));
    }

    @Test
    public void legacyCardScreenListsAndDeletesACard() {
        PaymentActivity screen = open(PaymentActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.rvPaymments);
        await(() -> list.getAdapter() != null);
        // This screen shows the brand and the last digits in two separate views, so each is
        // checked on its own.
        assertEquals(List.of("Visa"), texts(list, R.id.tvCardName));
        assertEquals(List.of("**** 4242"), texts(list, R.id.tvCardLast));
        list.getChildAt(0).findViewById(R.id.imDeleteCard).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(PaymentActivity.class.getName(), awaitStarted(screen).getComponent().getClassName());
        // The server row still exists after the delete, with deleted set to "1", so the first row
        // can be read.
        assertEquals("1", server.rows("cards").get(0).getAsJsonObject().get("deleted").getAsString());
    }
}
