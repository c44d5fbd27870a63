// Stand-in for the push-messaging service's incoming message, which can't be had here. It has only
// the members MyFcmService calls: getNotification() (null when the message has none), with its
// getTitle() and getBody().
package com.google.firebase.messaging;

public class RemoteMessage {
    private final Notification notification;

    /**
     * The real RemoteMessage has no such constructor; here, a null title and body give no
     * notification.
     */
    public RemoteMessage(String title, String body) {
        this.notification = (title == null && body == null) ? null : new Notification(title, body);
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
