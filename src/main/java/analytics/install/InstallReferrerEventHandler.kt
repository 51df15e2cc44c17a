/*
 * Answers an AsoInstallEvent by asking the Play install referrer service for referrer details and
 * logging them once per install. process checks the preferences flag and opens a connection. In
 * the setup callback it reads the details, logs them through buildReferrerParams and sets the
 * flag. Any failure leaves the flag unset, so the next AsoInstallEvent tries again.
 */
package analytics.install

import android.content.Context
import android.os.DeadObjectException
import android.util.Log
import analytics.boarding.AnalyticsEvent
import app.event.handler.AbstractEventHandler
import app.analytics.logger.EventLogger
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.appsflyer.AppsFlyerLib
import org.json.JSONObject

/**
 * Logs the install referrer details once per installation.
 */
internal class InstallReferrerEventHandler(private val context: Context, private val logger: EventLogger) : InstallPrefsEventHandler<AsoInstallEvent>(context) {
    /**
     * Only AsoInstallEvent reaches process through this filter.
     */
    override val filter: (AnalyticsEvent) -> Boolean = { it: AnalyticsEvent -> it is AsoInstallEvent }


    override fun process(event: AsoInstallEvent) {
        if (isEventHandled(event.eventName)) {
            return
        }

        // The result arrives in a callback, so process returns before anything is logged.
        val referrerClient: InstallReferrerClient = InstallReferrerClient.newBuilder(context).build()
        // startConnection can throw SecurityException; it is logged and the flag stays unset.
        try {
            referrerClient.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    // Any other response code logs nothing and leaves the event unmarked, so it is
                    // tried again later.
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        try {
                            val response: ReferrerDetails = referrerClient.installReferrer
                            logger.logEvent(event.eventName, buildReferrerParams(response))
                            // Marked only after a successful log, inside the callback.
                            markEventHandled(event.eventName)
                        } catch (e: DeadObjectException) {
                            Log.e(TAG, "Can't get install referrer", e)
                        }
                    }
                    // Runs for every response code and closes the connection after the single
                    // read.
                    referrerClient.endConnection()
                }

                // A disconnect is ignored, no reconnect is attempted, and the flag stays as it
                // was.
                override fun onInstallReferrerServiceDisconnected() {
                    // do nothing
                }
            })
        } catch (e: SecurityException) {
            Log.e(TAG, "Can't start install referrer's connection", e)
        }
    }

    /**
     * Builds exactly two string params. The first is the four referrer fields serialized as one
     * JSON string under store_ad_json. The second is the AppsFlyer device id. Both timestamps are
     * in seconds, as ReferrerDetails returns them.
     */
    private fun buildReferrerParams(response: ReferrerDetails): Map<String, String> {
        val storeAdJson = JSONObject()
        storeAdJson.put("referrer_url", response.installReferrer)
        storeAdJson.put("referrer_click_time", response.referrerClickTimestampSeconds)
        storeAdJson.put("app_install_time", response.installBeginTimestampSeconds)
        storeAdJson.put("instant_experience_launched", response.googlePlayInstantParam)
        return mapOf(
                "store_ad_json" to storeAdJson.toString(),
                "appsflyer_device_id" to AppsFlyerLib.getInstance().getAppsFlyerUID(context)
        )
    }

    private companion object {
        const val TAG = "BiInstallAsoEventHandler"
    }
}
