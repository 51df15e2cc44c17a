/*
 * Subscribes to MoPub impressions when the app is attached and logs each one that has data as an
 * ad_impression_show_mopub event, holding the impression's JSON as a string.
 */
package app.revenue

import android.app.Application
import ads.advt.analytics.EventLogger
import ads.mopub.ApplicationListener
import com.mopub.network.ImpressionData
import com.mopub.network.ImpressionListener
import com.mopub.network.ImpressionsEmitter

class MoPubImpressionTracker(private val advtLogger: EventLogger) : ApplicationListener, ImpressionListener {

    override fun onApplicationAttached(app: Application) {
        ImpressionsEmitter.addListener(this)
    }

    override fun onImpression(adUnitId: String, data: ImpressionData?) {
        // Impressions without data are skipped.
        data?.let {
            advtLogger.log("ad_impression_show_mopub",
                    mapOf("mopub_json" to it.jsonRepresentation.toString()))
        }
    }

}
