// Stand-in for MoPub's com.mopub.mobileads.MoPubView (banner): loads on the main looper and, once
// loaded and on screen, reports the banner shown and its impression. It draws no creative.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsEmitter;

public class MoPubView extends FrameLayout {
    /**
     * Starts with no ad unit id, and MoPub's MoPubView.setAdUnitId is absent here, so the id is
     * set through getAdViewController().
     */
    private final AdViewController adViewController = new AdViewController(null);
    private BannerAdListener bannerAdListener;
    private boolean impressionPending;

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdViewController getAdViewController() {
        return adViewController;
    }

    public BannerAdListener getBannerAdListener() {
        return bannerAdListener;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        bannerAdListener = listener;
    }

    public void loadAd() {
        adViewController.loadAd("com.mopub.mobileads.MoPubInline", () -> {
            impressionPending = true;
            if (bannerAdListener != null) bannerAdListener.onBannerLoaded(this);
            trackImpressionIfShown();
        }, errorCode -> {
            if (bannerAdListener != null) bannerAdListener.onBannerFailed(this, errorCode);
        });
    }

    public void destroy() {
        Log.d("MoPub", "destroy banner " + adViewController.getAdUnitId());
        bannerAdListener = null;
        impressionPending = false;
    }

    protected void onAdShown() {
        Log.d("MoPub", "banner shown " + adViewController.getAdUnitId());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        trackImpressionIfShown();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        trackImpressionIfShown();
    }

    private void trackImpressionIfShown() {
        if (impressionPending && isShown()) {
            impressionPending = false;
            onAdShown();
            ImpressionsEmitter.send(adViewController.getAdUnitId(),
                    new ImpressionData(adViewController.getAdUnitId(), "Banner"));
        }
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        /**
         * Nothing in this stub calls onBannerClicked, onBannerExpanded or onBannerCollapsed; MoPub
         * calls them on taps and expansion.
         */
        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
