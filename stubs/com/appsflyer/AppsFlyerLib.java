// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk 5.x): keeps its settings, makes and
// keeps the install's AppsFlyer id as the SDK does (first-launch time and a random number), and logs
// each call and each event it would send to Logcat under "AppsFlyer".
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String devKey;
    private boolean deviceTrackingDisabled;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener conversionListener, Context context) {
        devKey = key;
        Log.d(TAG, "init");
        return this;
    }

    public void setDeviceTrackingDisabled(boolean disabled) {
        deviceTrackingDisabled = disabled;
        Log.d(TAG, "setDeviceTrackingDisabled " + disabled);
    }

    /**
     * Ignores the key and leaves devKey unset, so trackEvent without init still drops events; the
     * SDK takes this key as the dev key.
     */
    public void startTracking(Context context, String key) {
        Log.d(TAG, "startTracking uid=" + getAppsFlyerUID(context));
    }

    public void setAdditionalData(HashMap<String, Object> customData) {
        Log.d(TAG, "setAdditionalData " + customData);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (devKey == null) {
            Log.e(TAG, "trackEvent " + eventName + " dropped: not initialized");
        } else {
            Log.d(TAG, "trackEvent " + eventName + " " + eventValues
                    + (deviceTrackingDisabled ? " without device ids" : ""));
        }
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("AF_INSTALLATION", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new SecureRandom().nextLong());
            prefs.edit().putString("AF_INSTALLATION", uid).apply();
        }
        return uid;
    }
}
