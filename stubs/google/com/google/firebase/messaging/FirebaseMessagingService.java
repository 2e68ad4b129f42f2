// Plain stand-in for the Firebase class com.google.firebase.messaging.FirebaseMessagingService,
// which cannot work here (push messages come from Google's servers through Google Play services on
// the phone); written from the app's calls. Whatever delivers push messages here calls
// onMessageReceived on the app's subclass.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
