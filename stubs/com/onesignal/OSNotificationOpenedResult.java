// Stand-in for the OneSignal SDK's OSNotificationOpenedResult (com.onesignal:OneSignal 4.x).
package com.onesignal;

public class OSNotificationOpenedResult {
    private final OSNotification notification;

    OSNotificationOpenedResult(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }
}
