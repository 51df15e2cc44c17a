// Stand-in for the MoPub SDK entry point (com.mopub:mopub-sdk): initialises on the main looper,
// calls back, keeps the consent manager and logs the activity lifecycle it is given.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
    static final String TAG = "MoPub";
    private static boolean initialized;
    private static PersonalInfoManager personalInfoManager;

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        Log.d(TAG, "initializeSdk " + configuration);
        // Does no network work and starts no adapters; the real SDK starts the listed mediated
        // networks before calling back.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!initialized) {
                initialized = true;
                personalInfoManager = new PersonalInfoManager();
            }
            Log.d(TAG, "initialized");
            if (listener != null) listener.onInitializationFinished();
        });
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }

    /** Null until the SDK is initialised. */
    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    public static void onCreate(Activity activity) { Log.d(TAG, "onCreate " + activity.getClass().getSimpleName()); }

    public static void onStart(Activity activity) { Log.d(TAG, "onStart " + activity.getClass().getSimpleName()); }

    public static void onResume(Activity activity) { Log.d(TAG, "onResume " + activity.getClass().getSimpleName()); }

    public static void onPause(Activity activity) { Log.d(TAG, "onPause " + activity.getClass().getSimpleName()); }

    public static void onStop(Activity activity) { Log.d(TAG, "onStop " + activity.getClass().getSimpleName()); }

    public static void onDestroy(Activity activity) { Log.d(TAG, "onDestroy " + activity.getClass().getSimpleName()); }
}
