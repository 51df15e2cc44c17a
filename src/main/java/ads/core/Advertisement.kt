/*
 * Defines the shared base for an ad unit: a subclass supplies the network-specific loading,
 * readiness check and display, while the base holds the activity, the unit id, pause and active
 * flags, and one listener. initialize must run before anything reads id, because id is lateinit
 * and throws if read while unset. load reports a request to the listener and then hands off to
 * performLoad. Subclasses report outcomes through the protected notify methods, each of which
 * forwards to the listener if one is set and does nothing when none is.
 */
package ads.core

import ads.advt.config.AdUnitConfig
import android.app.Activity
import java.lang.ref.WeakReference

abstract class Advertisement(
    activity: Activity,
    val type: AdvtType
) {

    open var loadingSource: LoadingSource = LoadingSource.UndefinedSource

    var currentSource: LoadingSource = LoadingSource.UndefinedSource

    lateinit var id: String
        private set

    /**
     * Held weakly so the ad does not keep a finished activity alive; activity returns null once
     * the reference has been cleared.
     */
    private val activityRef: WeakReference<Activity> = WeakReference(activity)

    private var active = true

    private var paused = false

    private var listener: AdvtListener? = null

    private var shown = false

    val activity: Activity?
        get() = activityRef.get()

    abstract val unitName: String?

    protected abstract fun applyAdvtId(advtId: String)

    abstract fun isReady(): Boolean
    abstract fun show(activity: Activity)

    fun showInAttachedActivity() {
        // Does nothing when the activity is already gone.
        activity?.let { show(it) }
    }

    fun setPaused(value: Boolean) {
        paused = value
    }

    val isPaused: Boolean
        get() = paused

    val isActive: Boolean
        get() = active

    protected fun isShown(): Boolean = shown

    fun setListener(listener: AdvtListener) {
        this.listener = listener
    }

    fun initialize(advtConfig: AdUnitConfig) {
        id = advtConfig.id
        // The id is stored before applyAdvtId runs, so a subclass may also read id inside that
        // call.
        applyAdvtId(id)
    }

    @JvmOverloads
    fun load(advtParams: AdvtParams? = null) {
        // An inactive ad skips both the request callback and performLoad, and reports
        // AdvtInactiveError as a load failure instead.
        if (active) {
            notifyRequest()
            performLoad(advtParams)
        } else {
            notifyFailedToLoad(AdvtError.AdvtInactiveError)
        }
    }

    protected abstract fun performLoad(advtParams: AdvtParams?)

    open fun release() {}

    private fun notifyRequest() {
        listener?.onAdRequest(this)
    }

    protected fun notifyOpened() {
        listener?.onAdOpened(this)
    }

    protected fun notifyClicked() {
        listener?.onAdClicked(this)
    }

    protected fun notifyClosed() {
        listener?.onAdClosed(this)
    }

    protected open fun notifyFailedToLoad(error: AdvtError) {
        listener?.onAdFailedToLoad(this, error)
    }

    protected fun notifyFailedToShow(error: AdvtError) {
        listener?.onAdFailedToShow(this, error)
    }

    protected open fun notifyLoaded() {
        listener?.onAdLoaded(this)
    }

    /**
     * Names where a load came from; name gives the Defined value, or "undefined" for
     * UndefinedSource.
     */
    sealed class LoadingSource {

        data class Defined(val value: String) : LoadingSource()

        object UndefinedSource : LoadingSource()

        val name: String
            get() = when (this) {
                is Defined -> this.value
                is UndefinedSource -> "undefined"
            }
    }

    /**
     * Represents additional options to use when loading the advertisement.
     */
    class AdvtParams
}
