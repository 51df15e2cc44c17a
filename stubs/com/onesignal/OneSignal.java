// Stand-in for the OneSignal SDK (com.onesignal:OneSignal 4.x): keeps the app id and the opened
// handler and logs each call to Logcat under "OneSignal". There is no push server: a notification
// is "opened" by starting NotificationOpenedReceiver with its fields as extras.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {
    static final String TAG = "OneSignal";
    private static OSNotificationOpenedHandler openedHandler;

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    public static void initWithContext(Context context) {
        // Only logs; the SDK initializes itself here.
        Log.d(TAG, "initWithContext");
    }

    public static void setAppId(String appId) {
        // Only logs here, unlike the SDK, which stores the app id.
        Log.d(TAG, "setAppId " + appId);
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        openedHandler = handler;
        Log.d(TAG, "setNotificationOpenedHandler");
    }

    public static void unsubscribeWhenNotificationsAreDisabled(boolean set) {
        Log.d(TAG, "unsubscribeWhenNotificationsAreDisabled " + set);
    }

    static void handleNotificationOpen(OSNotification notification) {
        Log.d(TAG, "notification opened " + notification.getNotificationId());
        if (openedHandler != null) {
            openedHandler.notificationOpened(new OSNotificationOpenedResult(notification));
        }
    }
}
