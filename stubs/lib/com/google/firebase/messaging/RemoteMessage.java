// Stand-in for Firebase Cloud Messaging's RemoteMessage: a pushed message with its notification part.
package com.google.firebase.messaging;

public class RemoteMessage {

    private final Notification notification;

    /** A message whose notification carries body; a null body makes a data-only message. */
    public RemoteMessage(String body) {
        notification = body == null ? null : new Notification(body);
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        return notification;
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
