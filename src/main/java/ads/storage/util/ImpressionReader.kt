package ads.storage.util

import ads.storage.prefs.AdCounters

/**
 * Reads the stored count of full-screen ad impressions.
 */
class ImpressionReader(private val counters: AdCounters) {

    /**
     * Nothing is cached here. Each call asks counters again.
     */
    fun getFullScreenImpressions(): Int = counters.getFullScreenAdImpressionsCount()
}
