/*
 * Stand-in for Firebase (Google's push service and its credentials are not here). Tasks come from
 * the real play-services-tasks; a push is delivered by calling the messaging service's
 * onMessageReceived with a RemoteMessage built from a data map.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forResult(null);
    }
}
