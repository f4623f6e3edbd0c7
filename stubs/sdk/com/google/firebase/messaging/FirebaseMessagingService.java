/*
 * Stand-in for Firebase (Google's push service and its credentials are not here). Tasks come from
 * the real play-services-tasks; a push is delivered by calling the messaging service's
 * onMessageReceived with a RemoteMessage built from a data map.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
