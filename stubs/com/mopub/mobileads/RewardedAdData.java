// Stand-in for MoPub's com.mopub.mobileads.RewardedAdData: the loaded rewarded ad of each ad unit.
package com.mopub.mobileads;

import java.util.HashMap;
import java.util.Map;

class RewardedAdData {
    private final Map<String, AdAdapter> adapters = new HashMap<>();

    AdAdapter getAdAdapter(String adUnitId) {
        return adapters.get(adUnitId);
    }

    void updateAdUnitAdapterMapping(String adUnitId, AdAdapter adAdapter) {
        if (adAdapter == null) adapters.remove(adUnitId); else adapters.put(adUnitId, adAdapter);
    }
}
