// Stand-in for the Amplitude Android SDK (com.amplitude:android-sdk 2.x): one client per instance
// name, each logging its calls to Logcat under "Amplitude" instead of uploading them.
package com.amplitude.api;

import java.util.HashMap;
import java.util.Map;

public class Amplitude {
    private static final Map<String, AmplitudeClient> instances = new HashMap<>();

    public static AmplitudeClient getInstance() {
        return getInstance("$default_instance");
    }

    public static synchronized AmplitudeClient getInstance(String instanceName) {
        AmplitudeClient client = instances.get(instanceName);
        if (client == null) {
            client = new AmplitudeClient(instanceName);
            instances.put(instanceName, client);
        }
        return client;
    }
}
