/*
 * Bridges Firebase Cloud Messaging into the app's notification path. The message and title values
 * of each incoming data message are copied into an Intent that goes straight to a new
 * PushReceiver. Each refreshed registration token is stored in default SharedPreferences under the
 * firebase_token string key.
 */
package com.rallerex.domo.services;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.db.DatabaseHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.rallerex.domo.R;

/**
 * Receives FCM data messages and persists refreshed tokens; the received message is shown as
 * PushReceiver shows its broadcasts.
 */
public class MessagingService extends FirebaseMessagingService {

    private DatabaseHelper settings;
    final String packageName = "com.example.domo";
    final int notificationSeed = 71774681;
    String channelId;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        channelId = getApplicationContext().getString(R.string.default_notification_channel_id);
        String message;

        System.out.println("FCM");

        settings = DatabaseHelper.getInstance(getApplicationContext());

        // Either value may be missing from the data map; PushReceiver then substitutes its default
        // text or title for the null extra.
        message = remoteMessage.getData().get("message");
        new PushReceiver().onReceive(this, new Intent().putExtra("message", message).putExtra("title", remoteMessage.getData().get("title")));
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        SharedPreferences.Editor sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        sharedPreferences.putString(getString(R.string.firebase_token), token);

        // commit writes synchronously, so the token is persisted before onNewToken returns.
        sharedPreferences.commit();
    }
}
