/*
 * Specializes the ad base for banners shown inside a view: the subclass creates the view lazily,
 * it can be shown or hidden, and its size is reported to a single size listener. After a load
 * succeeds or the ad is shown, a one-shot pre-draw listener is registered. On the next draw pass
 * it reads the view's width and height and reports them only if they differ from the last pair.
 * Hiding reports 0 by 0 at once. A successful load sets the loaded state that isReady returns, and
 * a load failure clears it.
 */
package ads.core

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver

@Suppress("TooManyFunctions")
abstract class ViewAdvertisement<T: View> internal constructor(
    activity: Activity,
    advtSize: BannerSize
) : Advertisement(activity, AdvtType.BANNER) {

    /**
     * obtainView runs once, on first access; a null result is cached too, so every later read of
     * view is null and show, hide and size updates do nothing.
     */
    private val viewLazy: Lazy<T?> = lazy { obtainView() }

    val view: T? get() = viewLazy.value

    private var listener: SizeListener? = null

    private var width = 0
    private var height = 0

    private var loaded = false

    private val refreshTask: RefreshTask = RefreshTask()

    override var loadingSource: LoadingSource
        get() = super.loadingSource
        set(loadingSource) {
            // Setting the source also makes it the current source, so the two are equal after each
            // set.
            super.loadingSource = loadingSource
            currentSource = loadingSource
        }

    override fun show(activity: Activity) {
        view?.run {
            visibility = View.VISIBLE
            invalidate()
            scheduleSizeUpdate()
        }
    }

    fun hide() {
        view?.run {
            visibility = View.GONE
            // Reports 0 by 0 right away instead of scheduling a measurement on the next draw.
            updateSize(0, 0)
        }
    }

    /**
     * There is a single size listener; setting another replaces it, null removes it.
     */
    fun setSizeListener(listener: SizeListener?) {
        this.listener = listener
    }

    protected fun notifySizeChanged(width: Int, height: Int) {
        listener?.onSizeChanged(this, width, height)
    }

    final override fun isReady(): Boolean = loaded

    final override fun notifyFailedToLoad(error: AdvtError) {
        super.notifyFailedToLoad(error)
        // loaded is cleared only after the listener runs, so inside onAdFailedToLoad isReady still
        // returns the previous state.
        loaded = false
    }

    final override fun notifyLoaded() {
        super.notifyLoaded()
        // loaded is set only after the listener call, so isReady is still false inside onAdLoaded.
        loaded = true
        scheduleSizeUpdate()
    }

    protected abstract fun obtainView(): T?

    private fun registerPreDrawListener() {
        view?.run {
            viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        refreshTask.run()
                        // Removes itself so each registration measures only once; returning true
                        // lets the draw continue.
                        viewTreeObserver.removeOnPreDrawListener(this)
                        return true
                    }
                }
            )
        }
    }

    private fun updateSize(width: Int, height: Int) {
        // Skips the callback when nothing changed; for example, two measurements of a 320 by 50
        // view notify only once.
        if (width != this.width || height != this.height) {
            this.width = width
            this.height = height
            notifySizeChanged(width, height)
        }
    }

    /**
     * См. документацию [ViewTreeObserver.addOnPreDrawListener].
     */
    private fun scheduleSizeUpdate() {
        registerPreDrawListener()
    }

    private fun refreshSize() {
        val view = view ?: return
        var width = view.width
        var height = view.height
        // Zero or negative sizes are clamped to 0, so the listener never sees a negative value.
        if (width <= 0) {
            width = 0
        }
        if (height <= 0) {
            height = 0
        }
        updateSize(width, height)
    }

    interface SizeListener {
        fun <V: View> onSizeChanged(view: ViewAdvertisement<V>,
                                    width: Int,
                                    height: Int)
    }

    private inner class RefreshTask : Runnable {

        override fun run() {
            refreshSize()
        }
    }

}
