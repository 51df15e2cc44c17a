// Stand-in for the Amplitude Android SDK's TrackingOptions (com.amplitude:android-sdk 2.x): the set
// of device fields turned off, shown in the stand-in client's Logcat lines.
package com.amplitude.api;

import java.util.Set;
import java.util.TreeSet;

public class TrackingOptions {
    private final Set<String> disabled = new TreeSet<>();

    public TrackingOptions disableAdid() {
        disabled.add("adid");
        return this;
    }

    public TrackingOptions disableIpAddress() {
        disabled.add("ip_address");
        return this;
    }

    public TrackingOptions disableLatLng() {
        disabled.add("lat_lng");
        return this;
    }

    @Override
    public String toString() {
        return "disabled=" + disabled;
    }
}
