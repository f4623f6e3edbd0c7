/*
 * Stand-in for Firebase (Google's push service and its credentials are not here). Tasks come from
 * the real play-services-tasks; a push is delivered by calling the messaging service's
 * onMessageReceived with a RemoteMessage built from a data map.
 */
package com.google.firebase.messaging;

import java.util.Map;

/**
 * A data message: the sender and the data map. It carries no notification part.
 */
public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return null;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
