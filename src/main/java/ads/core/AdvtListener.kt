/*
 * Receives ad lifecycle callbacks. Each default implementation only writes a debug line under the
 * "Ads" tag, naming the ad's class and the event, and only after enableLogging(true). Subclasses
 * override the events they handle and can call super to keep the log line. Logging is off by
 * default and set per listener instance.
 */
package ads.core

import android.util.Log

abstract class AdvtListener {

    private var loggingEnabled = false

    private fun log(advt: Advertisement, message: String) {
        if (loggingEnabled) {
            Log.d("Ads", advt.javaClass.simpleName + " " + message)
        }
    }

    open fun enableLogging(enabled: Boolean) {
        loggingEnabled = enabled
    }

    open fun onAdLoaded(advt: Advertisement) {
        log(advt, "onAdLoaded")
    }

    open fun onAdFailedToLoad(advt: Advertisement,
                              error: AdvtError) {
        log(advt, "onAdFailedToLoad, error: $error")
    }

    open fun onAdFailedToShow(advt: Advertisement,
                              error: AdvtError) {
        log(advt, "onAdFailedToShow, error: $error")
    }

    open fun onAdStart(advt: Advertisement) {
        log(advt, "onAdStart")
    }

    open fun onAdClosed(advt: Advertisement) {
        log(advt, "onAdClosed")
    }

    open fun onAdClicked(advt: Advertisement) {
        log(advt, "onAdClicked")
    }

    open fun onAdOpened(advt: Advertisement) {
        log(advt, "onAdOpened")
    }

    open fun onAdRequest(advt: Advertisement) {
        log(advt, "onAdRequest")
    }
}
