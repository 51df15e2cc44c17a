// Stand-in for the Facebook SDK core (com.facebook.android:facebook-core): keeps its settings and
// logs each call to Logcat under "FacebookSdk".
package com.facebook;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";
    private static volatile boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Sets the flag whatever the context; the SDK also reads the app id from the manifest
     * metadata.
     */
    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
        Log.d(TAG, "sdkInitialize");
    }

    public static void setIsDebugEnabled(boolean enabled) {
        Log.d(TAG, "setIsDebugEnabled " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        Log.d(TAG, "addLoggingBehavior " + behavior);
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        Log.d(TAG, "setAdvertiserIDCollectionEnabled " + enabled);
    }

    public static void setDataProcessingOptions(String[] options) {
        Log.d(TAG, "setDataProcessingOptions " + Arrays.toString(options));
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        Log.d(TAG, "setDataProcessingOptions " + Arrays.toString(options) + " " + country + " " + state);
    }
}
