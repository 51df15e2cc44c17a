/*
 * Read and write contract for three integer ad counters: session number, interstitial impressions
 * this session, and total full-screen impressions.
 */
package ads.storage.prefs

interface AdCounters {

    fun getSessionNumber(): Int

    fun setSessionNumber(value: Int)

    fun getInterstitialImpressionsCountInSession(): Int

    fun setInterstitialImpressionsCountInSession(value: Int)

    fun getFullScreenAdImpressionsCount(): Int

    fun setFullScreenAdImpressionsCount(value: Int)
}
