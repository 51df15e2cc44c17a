package ads.storage.prefs

/**
 * Persistent ad counters. Each getter has a setter for the same value.
 */
interface AdCounters {

    fun getSessionNumber2(): Int

    fun setSessionNumber(value: Int)

    fun getInterstitialImpressionsCountInSession2(): Int

    fun setInterstitialImpressionsCountInSession(value: Int)

    fun getFullScreenAdImpressionsCount2(): Int

    fun setFullScreenAdImpressionsCount(value: Int)
}
