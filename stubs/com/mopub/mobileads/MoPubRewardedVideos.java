// Stand-in for MoPub's com.mopub.mobileads.MoPubRewardedVideos: loads on the main looper; show plays
// nothing but reports started, the impression, the completed reward and the close, in that order.
package com.mopub.mobileads;

import android.util.Log;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsEmitter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {
    private static MoPubRewardedVideoListener listener;
    private static final Set<String> ready = new HashSet<>();

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    /**
     * mediationSettings are ignored here; MoPub passes them to the mediated networks.
     */
    public static void loadRewardedVideo(String adUnitId, MediationSettings... mediationSettings) {
        final AdViewController request = new AdViewController(adUnitId);
        request.loadAd("com.mopub.mobileads.MoPubFullscreen", () -> {
            MoPubRewardedAdManager.getRewardedAdData().updateAdUnitAdapterMapping(adUnitId,
                    new AdAdapter(request.getBaseAdClassName()));
            ready.add(adUnitId);
            if (listener != null) listener.onRewardedVideoLoadSuccess(adUnitId);
        }, errorCode -> {
            if (listener != null) listener.onRewardedVideoLoadFailure(adUnitId, errorCode);
        });
    }

    public static void showRewardedVideo(String adUnitId) {
        Log.d("MoPub", "showRewardedVideo " + adUnitId);
        final boolean available = ready.remove(adUnitId);
        AdViewController.MAIN.post(() -> {
            if (listener == null) return;
            if (!available) {
                listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
                return;
            }
            listener.onRewardedVideoStarted(adUnitId);
            ImpressionsEmitter.send(adUnitId, new ImpressionData(adUnitId, "Rewarded Video"));
            // Always a reward of 0 with an empty label; MoPub grants the reward set for the ad
            // unit.
            listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), MoPubReward.success("", 0));
            listener.onRewardedVideoClosed(adUnitId);
        });
    }
}
