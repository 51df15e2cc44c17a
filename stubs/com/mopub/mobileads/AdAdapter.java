// Stand-in for MoPub's com.mopub.mobileads.AdAdapter: the adapter that filled an ad unit.
package com.mopub.mobileads;

public class AdAdapter {
    private final String baseAdClassName;

    AdAdapter(String baseAdClassName) {
        this.baseAdClassName = baseAdClassName;
    }

    public String getBaseAdClassName() {
        return baseAdClassName;
    }
}
