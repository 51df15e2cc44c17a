// Stand-in for MoPub's com.mopub.common.logging.MoPubLog: writes to Logcat under "MoPub".
package com.mopub.common.logging;

import android.util.Log;

import java.util.Arrays;

public class MoPubLog {
    public enum SdkLogEvent { CUSTOM }

    /**
     * Logs every call at debug level; MoPub's logger drops events below the configured log level.
     */
    public static void log(SdkLogEvent event, Object... args) {
        Log.d("MoPub", event + " " + (args.length == 1 ? String.valueOf(args[0]) : Arrays.toString(args)));
    }
}
