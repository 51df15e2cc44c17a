// Stand-in for MoPub's com.mopub.mobileads.MoPubInterstitial: loads on the main looper; show opens
// nothing but reports shown, the impression and the dismissal, in that order.
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsEmitter;

public class MoPubInterstitial {
    private final AdViewController adViewController;
    private InterstitialAdListener listener;
    private boolean ready;

    /**
     * The activity is ignored here; MoPub uses it to open the full-screen ad.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
        adViewController = new AdViewController(adUnitId);
    }

    public AdViewController getAdViewController() {
        return adViewController;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        adViewController.loadAd("com.mopub.mobileads.MoPubFullscreen", () -> {
            ready = true;
            if (listener != null) listener.onInterstitialLoaded(this);
        }, errorCode -> {
            ready = false;
            if (listener != null) listener.onInterstitialFailed(this, errorCode);
        });
    }

    public boolean show() {
        Log.d("MoPub", "show interstitial " + adViewController.getAdUnitId() + " ready=" + ready);
        if (!ready) return false;
        ready = false;
        final String adUnitId = adViewController.getAdUnitId();
        AdViewController.MAIN.post(() -> {
            if (listener != null) listener.onInterstitialShown(this);
            ImpressionsEmitter.send(adUnitId, new ImpressionData(adUnitId, "Fullscreen"));
            AdViewController.MAIN.post(() -> {
                if (listener != null) listener.onInterstitialDismissed(this);
            });
        });
        return true;
    }

    public void destroy() {
        Log.d("MoPub", "destroy interstitial " + adViewController.getAdUnitId());
        ready = false;
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        /**
         * Nothing in this stub calls onInterstitialClicked; MoPub calls it when the user taps the
         * ad.
         */
        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
