// Stand-in for Yandex AppMetrica (com.yandex.android:mobmetricalib): logs activation, sessions and
// each event it would send to Logcat under "AppMetrica"; events before activation are dropped.
package com.yandex.metrica;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class YandexMetrica {
    private static final String TAG = "AppMetrica";
    private static volatile YandexMetricaConfig config;

    public static void activate(Context context, YandexMetricaConfig config) {
        YandexMetrica.config = config;
        Log.d(TAG, "activate logs=" + config.logs);
    }

    public static void resumeSession(Activity activity) {
        // Only logs; the library resumes its session tracking.
        Log.d(TAG, "resumeSession " + activity.getClass().getSimpleName());
    }

    public static void pauseSession(Activity activity) {
        Log.d(TAG, "pauseSession " + activity.getClass().getSimpleName());
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        if (config == null) {
            Log.e(TAG, "reportEvent " + eventName + " dropped: not activated");
        } else {
            Log.d(TAG, "reportEvent " + eventName + " " + attributes);
        }
    }
}
