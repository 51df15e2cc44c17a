/*
 * Drives MoPub rewarded video through the static MoPubRewardedVideos API, keyed by the unit id
 * stored in applyAdvtId, which must run before any load or show. The ad sets itself as the single
 * global listener again before each load and show, and tracks readiness itself from the load
 * callbacks. Each callback goes to the base class's notify methods and then to forwardListener if
 * one is set; completion also runs the completion callback.
 */
package ads.adapter

import android.app.Activity
import ads.core.AdvtType
import ads.mapping.currentAdNetworkForAdId
import com.mopub.common.MoPubReward
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubRewardedVideoListener
import com.mopub.mobileads.MoPubRewardedVideos

class MoPubRewardedAd(activity: Activity, autoShow: Boolean = false) : FullScreenAdapter(activity, AdvtType.REWARDED_VIDEO, autoShow),
        MoPubRewardedVideoListener {

    /**
     * Set only by applyAdvtId. Loading, showing or reading unitName before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adUnitId: String
    /**
     * True only between a load success and the next show, load failure or playback error.
     */
    private var rewardReady = false

    private var forwardListener: MoPubRewardedVideoListener? = null

    private var completeCallback: (() -> Unit)? = null

    override fun isAdReady() = rewardReady

    override fun doShow() {
        // The listener slot is global, so it is set again here in case clearListeners or another
        // object replaced it.
        MoPubRewardedVideos.setRewardedVideoListener(this)
        MoPubRewardedVideos.showRewardedVideo(adUnitId)
        // Cleared right after showing, so a shown video is not reported ready again until a new
        // load succeeds.
        rewardReady = false
    }

    override fun loadAdContent() {
        MoPubRewardedVideos.setRewardedVideoListener(this)
        MoPubRewardedVideos.loadRewardedVideo(adUnitId)
    }

    fun clearListeners() {
        completeCallback = null
        forwardListener = null
        // Also clears the global listener, so no callbacks reach this ad until the next load or
        // show registers it again.
        MoPubRewardedVideos.setRewardedVideoListener(null)
    }

    fun setCompleteCallback(onComplete: () -> Unit) {
        completeCallback = onComplete
    }

    override val unitName get() = currentAdNetworkForAdId(adUnitId)

    override fun applyAdvtId(adId: String) {
        adUnitId = adId
    }

    override fun onRewardedVideoClicked(adUnitId: String) {
        notifyClicked()
        forwardListener?.onRewardedVideoClicked(adUnitId)
    }

    override fun onRewardedVideoClosed(adUnitId: String) {
        notifyClosed()
        forwardListener?.onRewardedVideoClosed(adUnitId)
    }

    override fun onRewardedVideoCompleted(adUnitIds: Set<String>, reward: MoPubReward) {
        completeCallback?.invoke()
        forwardListener?.onRewardedVideoCompleted(adUnitIds, reward)
    }

    override fun onRewardedVideoLoadFailure(adUnitId: String, errorCode: MoPubErrorCode) {
        rewardReady = false
        reportLoadError(errorCode)
        forwardListener?.onRewardedVideoLoadFailure(adUnitId, errorCode)
    }

    override fun onRewardedVideoLoadSuccess(adUnitId: String) {
        rewardReady = true
        reportLoaded()
        forwardListener?.onRewardedVideoLoadSuccess(adUnitId)
    }

    override fun onRewardedVideoPlaybackError(adUnitId: String, errorCode: MoPubErrorCode) {
        rewardReady = false
        // Playback errors go through the load-error path, so they are reported as failures to
        // load.
        reportLoadError(errorCode)
        forwardListener?.onRewardedVideoPlaybackError(adUnitId, errorCode)
    }

    override fun onRewardedVideoStarted(adUnitId: String) {
        notifyOpened()
        forwardListener?.onRewardedVideoStarted(adUnitId)
    }

}
