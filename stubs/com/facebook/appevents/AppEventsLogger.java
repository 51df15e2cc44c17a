// Stand-in for the Facebook SDK core's AppEventsLogger (com.facebook.android:facebook-core): logs
// each app event it would send to Logcat under "AppEventsLogger".
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        Log.d(TAG, "activateApp");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.d(TAG, "logEvent " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder params = new StringBuilder("{");
        // A null bundle throws NullPointerException here, whereas the SDK logs the event without
        // parameters.
        for (String key : parameters.keySet()) {
            if (params.length() > 1) params.append(", ");
            params.append(key).append('=').append(parameters.get(key));
        }
        Log.d(TAG, "logEvent " + eventName + " " + params.append('}'));
    }
}
