/*
 * Turns each incoming Firebase data message into one system notification that opens the login
 * screen when tapped. onMessageReceived reads the "body" and "sound" keys from the data payload.
 * It wraps the body in a PendingIntent as the "message" extra, picks a sound URI, and hands these
 * to sendNotification. On API 26 and later, sendNotification also registers a high-importance
 * channel tied to that sound before posting. The title is always the app name and is never taken
 * from the payload.
 */
package com.bravalia.truckhello.FCMUtils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bravalia.truckhello.LoginActivity;
import com.bravalia.truckhello.R;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    public static final String ORDER_COMPLETED = "ORDER_COMPLETED";
    public static final String ORDER_CONFIRMED = "ORDER_CONFIRMED";
    public static final String ORDER_CANCELLED = "ORDER_CANCELLED";
    static MediaPlayer mp;
    SharedPreferences sp;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Any exception raised while reading the payload or posting is only printed, so a bad
        // message yields no notification and does not crash the service.
        try {
            sp = getSharedPreferences("user_info", MODE_PRIVATE);

            Map<String, String> data = remoteMessage.getData();
            String header_notification = getResources().getString(R.string.app_name);
            // Absent keys come back from the map as null; a null body produces a notification with
            // no text line, and a null sound takes the default branch below.
            String body_notification = data.get("body");
            String sound_notification = data.get("sound");

            // With CLEAR_TOP, if a LoginActivity is already in the task, the activities above it
            // are finished when the notification is tapped.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("message", body_notification);

            // Request code 0 means every notification shares one PendingIntent slot, fired only once;
            // FLAG_UPDATE_CURRENT puts the newest body into it.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // This is a substring test, so any sound value that contains this name picks the
            // bundled sound, with or without an extension.
            if (sound_notification != null && sound_notification.contains("truckhello_alert")) {

                // custom alert sound bundled as a raw resource
                Uri uri = Uri.parse("android.resource://com.bravalia.truckhello/" + R.raw.truckhello_alert);
                sendNotification(pendingIntent, header_notification, body_notification, uri, false);
            } else {

                sendNotification(pendingIntent, header_notification, body_notification, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), false);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * The builder and the channel both use channelId, which is how the posted notification gets
     * tied to the channel that carries its sound.
     */
    private void sendNotification(PendingIntent pendingIntent, String title, String message, final Uri notificationSoundURI, boolean isForegroundActivity) {
        Context context = this.getApplication().getApplicationContext();
        // A channel's sound is fixed once it is made, so each sound has a channel of its own.
        String channelId = "truckhello_" + notificationSoundURI.getLastPathSegment();

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent).setChannelId(channelId)
                .setSound(notificationSoundURI);

        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        // check for channels.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = "Push notifications";

            // On API 26+ the channel's sound and importance take precedence over the builder's
            // setSound and setPriority.
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            mChannel.setSound(notificationSoundURI, audioAttributes);
            // Creating a channel whose id already exists does not change its sound, so repeated
            // calls keep the sound first set for that id.
            manager.createNotificationChannel(mChannel);
        }


        // The fixed id 1 makes each new notification replace the one still showing instead of
        // stacking beside it.
        manager.notify(1, notificationBuilder.build());
    }


}
