// Stand-in for MoPub's com.mopub.mobileads.AdViewController: the ad unit id of one ad and the class
// of the ad that last filled it (the stand-in fills every request itself).
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdViewController {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String adUnitId;
    private String baseAdClassName;

    AdViewController(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Null until an ad has been loaded. */
    public String getBaseAdClassName() {
        return baseAdClassName;
    }

    /** Loads on the main looper: no ad unit id fails, any other succeeds. */
    void loadAd(String baseAdClass, Runnable onLoaded, FailureCallback onFailed) {
        Log.d("MoPub", "loadAd " + adUnitId);
        MAIN.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                baseAdClassName = null;
                onFailed.onFailed(MoPubErrorCode.MISSING_AD_UNIT_ID);
            } else {
                baseAdClassName = baseAdClass;
                onLoaded.run();
            }
        });
    }

    interface FailureCallback {
        void onFailed(MoPubErrorCode errorCode);
    }
}
