package ads.core

/**
 * Fans out each overridden ad lifecycle callback to a set of registered listeners. Each override
 * runs the base handler first, then calls the same callback on every registered listener through
 * safeNotify. Listeners join and leave through addListener and removeListener.
 */
class MultiAdvtListener : AdvtListener() {
    /**
     * A set, so registering the same listener twice has no extra effect and it is notified once
     * per event.
     */
    private val listeners = mutableSetOf<AdvtListener>()

    // Iterates over a copy so listeners can be added or removed while notifying
    private fun safeNotify(callback: AdvtListener.() -> Unit) {
        // Copying into a HashSet drops the insertion order kept by mutableSetOf, so listeners are
        // called in no guaranteed order; changes made during a pass apply from the next event.
        HashSet(listeners).forEach { advtListener -> advtListener.callback() }
    }

    // Methods Overriding -----------------------------------------------------------------------------------------------------------------------
    override fun onAdClicked(advt: Advertisement) = super.onAdClicked(advt).run { safeNotify { onAdClicked(advt) } }

    override fun onAdClosed(advt: Advertisement) = super.onAdClosed(advt).run { safeNotify { onAdClosed(advt) } }

    override fun onAdFailedToLoad(
        advt: Advertisement,
        error: AdvtError,
    ) = super.onAdFailedToLoad(advt, error).run { safeNotify { onAdFailedToLoad(advt, error) } }

    override fun onAdFailedToShow(
        advt: Advertisement,
        error: AdvtError,
    ) = super.onAdFailedToShow(advt, error).run { safeNotify { onAdFailedToShow(advt, error) } }

    override fun onAdLoaded(advt: Advertisement) = super.onAdLoaded(advt).run { safeNotify { onAdLoaded(advt) } }

    override fun onAdOpened(advt: Advertisement) = super.onAdOpened(advt).run { safeNotify { onAdOpened(advt) } }

    override fun onAdRequest(advt: Advertisement) = super.onAdRequest(advt).run { safeNotify { onAdRequest(advt) } }

    override fun onAdStart(advt: Advertisement) = super.onAdStart(advt).run { safeNotify { onAdStart(advt) } }

    // Methods Defining -------------------------------------------------------------------------------------------------------------------------
    fun addListener(listener: AdvtListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: AdvtListener) {
        listeners.remove(listener)
    }
}
