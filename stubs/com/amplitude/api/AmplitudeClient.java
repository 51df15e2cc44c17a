// Stand-in for the Amplitude Android SDK's AmplitudeClient (com.amplitude:android-sdk 2.x): keeps
// the settings it is given and logs each call and each event it would upload to Logcat under
// "Amplitude". Like the SDK, it drops events before initialize and while opted out.
package com.amplitude.api;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

public class AmplitudeClient {
    private static final String TAG = "Amplitude";
    private final String instanceName;
    private String apiKey;
    private String serverUrl = "https://api2.amplitude.com/";
    private boolean optOut;
    private TrackingOptions trackingOptions = new TrackingOptions();

    AmplitudeClient(String instanceName) {
        this.instanceName = instanceName;
    }

    private void log(String message) {
        Log.d(TAG, "[" + instanceName + "] " + message);
    }

    public AmplitudeClient initialize(Context context, String apiKey) {
        this.apiKey = apiKey;
        log("initialize");
        return this;
    }

    /**
     * No lifecycle callbacks are registered here, unlike the SDK, which tracks sessions from them.
     */
    public AmplitudeClient enableForegroundTracking(Application application) {
        log("enableForegroundTracking");
        return this;
    }

    public AmplitudeClient enableNewDeviceIdPerInstall(boolean newDeviceIdPerInstall) {
        log("enableNewDeviceIdPerInstall " + newDeviceIdPerInstall);
        return this;
    }

    /**
     * Logs regardless of the flag; in the SDK the flag turns its own Logcat output on or off.
     */
    public AmplitudeClient enableLogging(boolean enableLogging) {
        log("enableLogging " + enableLogging);
        return this;
    }

    public AmplitudeClient setOptOut(boolean optOut) {
        this.optOut = optOut;
        log("setOptOut " + optOut);
        return this;
    }

    public AmplitudeClient setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        log("setServerUrl " + serverUrl);
        return this;
    }

    /**
     * The token is dropped here, while the SDK sends it as a Bearer authorization header.
     */
    public AmplitudeClient setBearerToken(String token) {
        log("setBearerToken");
        return this;
    }

    public AmplitudeClient setHeaders(Map<String, String> headers) {
        log("setHeaders " + headers);
        return this;
    }

    public AmplitudeClient setTrackingOptions(TrackingOptions trackingOptions) {
        this.trackingOptions = trackingOptions;
        log("setTrackingOptions " + trackingOptions);
        return this;
    }

    public void logEvent(String eventType, JSONObject eventProperties) {
        if (apiKey == null) {
            Log.e(TAG, "[" + instanceName + "] logEvent " + eventType + " dropped: not initialized");
        } else if (optOut) {
            log("logEvent " + eventType + " dropped: opted out");
        } else {
            log("logEvent " + eventType + " " + eventProperties + " to " + serverUrl
                    + " tracking " + trackingOptions);
        }
    }
}
