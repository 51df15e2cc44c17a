// Stand-in for the OneSignal SDK's OSNotification (com.onesignal:OneSignal 4.x).
package com.onesignal;

public class OSNotification {
    private final String title;
    private final String body;
    private final String bigPicture;
    private final String notificationId;

    OSNotification(String title, String body, String bigPicture, String notificationId) {
        this.title = title;
        this.body = body;
        this.bigPicture = bigPicture;
        this.notificationId = notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getBigPicture() {
        return bigPicture;
    }

    public String getNotificationId() {
        return notificationId;
    }
}
