/*
 * Feeds two remote messages to the messaging service and checks the notification manager after
 * each. A data-only message posts nothing. One carrying a notification title and body posts
 * exactly one notification, with id 1, on its own named channel, and tapping it opens the Splash
 * activity.
 */
package com.lorvono.matka777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTest {

    @Test
    public void onlyMessageWithNotificationShowsOneOpeningSplash() {
        FirebaseMsgService service = Robolectric.setupService(FirebaseMsgService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle data = new Bundle();
        data.putString("market", "Kalyan");
        service.onMessageReceived(new RemoteMessage(data));
        // This message carries only data keys, so no notification is expected.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Kalyan result");
        bundle.putString("gcm.n.body", "123-45-678");
        service.onMessageReceived(new RemoteMessage(bundle));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // The notification is looked up by id 1, so the service must post it with that id.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Kalyan result", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("123-45-678", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("matka777push_noti", notification.getChannelId());
        assertEquals("Matka777 Channel", manager.getNotificationChannel("matka777push_noti").getName().toString());
        // The content intent must be an activity intent, and its saved intent must name the Splash
        // class.
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Splash.class.getName(), opens.getComponent().getClassName());
    }
}
