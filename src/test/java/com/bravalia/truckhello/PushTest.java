package com.bravalia.truckhello;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import com.bravalia.truckhello.FCMUtils.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** A push message posts a notification whose tap opens LoginActivity with the message. */
public class PushTest extends AppTestBase {

    /** Body and the custom sound: the tap opens LoginActivity with the body; the channel plays the alert. */
    @Test
    public void pushOpensLoginWithMessageAndAlertSound() {
        Notification notification = push("Load ORD1001 is booked", "truckhello_alert");
        Intent tap = tapIntent(notification);
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Load ORD1001 is booked", tap.getStringExtra("message"));
        assertEquals(Uri.parse("android.resource://com.bravalia.truckhello/" + R.raw.truckhello_alert), sound(notification));
    }

    /** A message without "sound" still posts its notification, with the default sound. */
    @Test
    public void pushWithoutSoundNotifiesWithDefaultSound() {
        Notification notification = push("Your order is on the way", null);
        assertEquals("Your order is on the way", tapIntent(notification).getStringExtra("message"));
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), sound(notification));
    }

    /** After two pushes the notification's tap carries the second body. */
    @Test
    public void secondPushTapCarriesSecondBody() {
        push("First", "truckhello_alert");
        assertEquals("Second", tapIntent(push("Second", "truckhello_alert")).getStringExtra("message"));
    }

    /** Delivers a push to a new service and returns the one notification shown. */
    private static Notification push(String body, String sound) {
        Bundle data = new Bundle();
        data.putString("body", body);
        if (sound != null)
            data.putString("sound", sound);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        List<Notification> shown = shadowOf(manager()).getAllNotifications();
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    private static NotificationManager manager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Intent tapIntent(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** The sound of the notification's channel, which is what plays on API 26 and later. */
    private static Uri sound(Notification notification) {
        return manager().getNotificationChannel(notification.getChannelId()).getSound();
    }
}
