// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): logs each event and user
// property it would send to Logcat under "FirebaseAnalytics".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Accepts any name and params; Firebase checks event names and parameters and drops invalid
     * ones.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                text.append(text.length() == 0 ? " {" : ", ").append(key).append('=').append(params.get(key));
            }
            text.append(text.length() == 0 ? " {}" : "}");
        }
        Log.d(TAG, "logEvent " + name + text);
    }

    public void setUserProperty(String name, String value) {
        Log.d(TAG, "setUserProperty " + name + "=" + value);
    }
}
