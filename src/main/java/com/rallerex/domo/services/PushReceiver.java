/*
 * Turns a broadcast carrying optional message and title extras into a high-priority,
 * auto-cancelling notification that opens SplashScreenActivity. The sound is chosen from the
 * stored sound setting read through DatabaseHelper. On Android O and later, a notification channel
 * using that sound is created if none exists yet.
 */
package com.rallerex.domo.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.db.DatabaseHelper;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.common.SplashScreenActivity;

public class PushReceiver extends BroadcastReceiver {

    private DatabaseHelper settings;
    String channelId;

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("PUSHY");
        channelId = context.getString(R.string.default_notification_channel_id);
        String message = "Message from domo.";
        // A missing extra falls back to its default above; an Intent with only a title still shows
        // "Message from domo.".
        if(intent.getStringExtra("message") != null) message = intent.getStringExtra("message");
        String title = "domo";
        if(intent.getStringExtra("title") != null) title = intent.getStringExtra("title");

        Context ctx = FacebookSdk.getApplicationContext();

        settings = DatabaseHelper.getInstance(ctx);

        Intent notificationIntent = new Intent(ctx, SplashScreenActivity.class);
        // CLEAR_TOP finishes activities above an existing SplashScreenActivity in the task when
        // the notification is opened.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Uri soundUri;
        // A setting of "1" selects the bundled notification_sound raw resource; any other value,
        // or any exception while reading the settings, falls back to the system default
        // notification sound.
        try {
            if(settings.getSettings().getSoundSetting().toString().equals("1")) {
                soundUri = Uri.parse("android.resource://" + FacebookSdk.getApplicationContext().getPackageName() + "/" + R.raw.notification_sound);
            } else {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
        } catch(Exception e) {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap largeIcon = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
        // Priority 2 is NotificationCompat.PRIORITY_MAX; before O, priority rather than channel
        // importance ranks the notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx,"domo_channel")
                .setSmallIcon(R.drawable.ic_placeholder)
                .setSound(soundUri)
                .setPriority(2)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message))
                .setLargeIcon(largeIcon)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // A channel is created only when none exists under channelId; the system then fixes
            // its sound and importance, so later changes to the sound setting never reach an
            // existing channel.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                builder.setDefaults(1);

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build();

                NotificationChannel notificationChannel = new NotificationChannel(channelId, "Domo Notification Channel", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("Domo notification sound channel.");
                notificationChannel.enableVibration(true);
                notificationChannel.setSound(soundUri, audioAttributes);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        } else {
            // Devices before O have no channels and take the sound from the builder itself.
            builder.setSound(soundUri);
        }
        if(notificationManager != null) {

            // FLAG_ONE_SHOT lets the PendingIntent fire once; from Android 12 an explicit
            // mutability flag such as FLAG_IMMUTABLE is required.
            builder.setContentIntent(PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));

            // The fixed id 1 makes each push replace the previous notification instead of adding
            // another.
            notificationManager.notify(1, builder.build());
        }
    }
}
