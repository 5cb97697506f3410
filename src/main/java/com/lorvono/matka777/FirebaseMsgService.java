/*
 * Receives Firebase Cloud Messaging events. Token refreshes are only logged. A message carrying a
 * notification payload is posted as a system notification that opens Splash when tapped, and one
 * without it has no effect here.
 */
package com.lorvono.matka777;

import com.google.firebase.messaging.RemoteMessage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FirebaseMsgService extends FirebaseMessagingService {
    @Override
    public void onNewToken( String token) {
        Log.d("Token Refreshed : ", token);
    }

    @Override
    public void onMessageReceived( RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(this, Splash.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // CLEAR_TOP closes any activities above an existing Splash in the task before it is
            // shown. FLAG_IMMUTABLE keeps the pending intent's contents fixed once created.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 100, intent, PendingIntent.FLAG_IMMUTABLE);
            Notification notification = null;
            // From Android 8.0 a notification needs a channel. Creating one with an id that
            // already exists leaves that channel as it is, so repeating this for each message
            // changes nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String NOTIFICATION_CHANNEL_ID = "matka777push_noti";
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Matka777 Channel", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription("Channel for push notifications receive");
                if (manager != null) {
                    manager.createNotificationChannel(notificationChannel);
                }
                Notification.Builder builder = new Notification.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher_background)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setChannelId(NOTIFICATION_CHANNEL_ID);
                notification = builder.build();
            }
            else
            {
                Notification.Builder builder = new Notification.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher_background)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true);
                notification = builder.build();

            }
            if (manager != null) {
                // The fixed id 1 makes each new notification replace the previous one instead of
                // stacking.
                manager.notify(1, notification);
            }
        }
    }
}
