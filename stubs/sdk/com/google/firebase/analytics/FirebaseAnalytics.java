/*
 * Stand-in for Firebase (Google's push service and its credentials are not here). Tasks come from
 * the real play-services-tasks; a push is delivered by calling the messaging service's
 * onMessageReceived with a RemoteMessage built from a data map.
 */
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}
