/*
 * Checks that a push ends as the same notification whether it arrives as a broadcast to
 * PushReceiver or as an FCM data message handled by MessagingService. In both cases the test
 * expects notification id 1, the given title and text, a high-importance channel whose sound is
 * the bundled raw resource, and a tap that opens the splash screen. Robolectric runs the real
 * NotificationManager, and the test inspects it through its shadow.
 */
package com.rallerex.domo.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.common.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A Pushy broadcast and an FCM message both become the app's notification. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    /** The one notification shown: its title, text, channel (with the bundled sound) and the screen its tap opens. */
    private void assertShown(String title, String message) {
        // getNotification(1) reads only the notification posted with id 1, so both paths must post
        // with that id. If none was posted, the shadow gives null and the next line throws a
        // NullPointerException rather than an assertion failure.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals(title, shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(message, shown.extras.getString(Notification.EXTRA_TEXT));
        NotificationChannel channel = manager.getNotificationChannel(shown.getChannelId());
        assertEquals(app.getString(R.string.default_notification_channel_id), channel.getId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        // The expected sound is the android.resource URI built from the package name and the raw
        // resource id, compared as a string.
        assertEquals("android.resource://com.rallerex.domo/" + R.raw.notification_sound, channel.getSound().toString());
        // getSavedIntent() gives the Intent the PendingIntent was built from, so this checks the
        // target component without launching anything.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void broadcastIsShownAsANotificationThatOpensTheApp() {
        app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("title", "Order accepted")
                .putExtra("message", "Sunrise Bakery accepted your order."));
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before the
        // assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertShown("Order accepted", "Sunrise Bakery accepted your order.");
    }

    @Test
    public void fcmMessageIsShownAsTheSameNotification() {
        MessagingService fcm = Robolectric.buildService(MessagingService.class).create().get();
        // The service's handler is called directly, and the notification is checked straight
        // after, with no looper idle. The data keys title and message are the same names as the
        // broadcast extras.
        fcm.onMessageReceived(new RemoteMessage.Builder("domo@fcm.example").addData("title", "Order packaged")
                .addData("message", "Your order is on its way.").build());
        assertShown("Order packaged", "Your order is on its way.");
    }
}
