/*
 * Sends a narrow set of events to the shared AppsFlyer SDK. The class is its own EventFilter: an
 * event passes if trackedEvents lists its name or AnalyticsEventName calls it a purchase or trial
 * event. It also passes if additionalEventFilter accepts it, and the default BlockAllEventFilter
 * accepts nothing. Construction initializes the SDK, enables device tracking and starts tracking.
 * For non-debuggable builds it also attaches the build number as additional data. Every logEvent
 * overload ends in the three-argument one.
 */
package analytics.appsflyer

import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Build
import android.util.Log
import app.core.analytics.BaseAnalyst
import app.core.analytics.EventFilter
import app.core.analytics.common.events.AnalyticsEventName
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import java.lang.ref.WeakReference

class AppsFlyerAnalytics(
    application: Application,
    id: String,
    conversionListener: AppsFlyerConversionListener = DefaultConversionListener(),
    private val additionalEventFilter: EventFilter = BlockAllEventFilter(),
    loggingEnabled: Boolean,

) : BaseAnalyst(loggingEnabled), EventFilter {

    /**
     * Only controls the local debug line in logEvent; it does not change SDK logging.
     */
    private var debugEnabled = false

    private val appsFlyer = AppsFlyerLib.getInstance()
    /**
     * Held weakly; once the reference is cleared, logEvent skips trackEvent.
     */
    private val applicationRef = WeakReference(application)

    /**
     * Exact names that are always sent, even when additionalEventFilter rejects them.
     */
    private val trackedEvents = arrayOf(
        "g_sub_trial",
        "g_sub_wo_trial",
        "g_lifetime",
        "day_1_session",
        "subs_purchase_completed",
        "inapp_purchase_completed"
    )

    /**
     * Tracking starts with device tracking enabled; setDeviceTrackingEnabled can turn it off
     * later.
     */
    init {
        appsFlyer.init(id, conversionListener, application)
        appsFlyer.setDeviceTrackingDisabled(false)
        appsFlyer.startTracking(application, id)

        recordBuildNumber(application)
    }

    override fun logEvent(eventName: String, eventParams: Map<String, String>) {
        logEvent(eventName, eventParams, false)
    }

    override fun logEvent(eventName: String) {
        logEventWithoutParams(eventName, false)
    }

    override fun shouldTrack(eventName: String, eventParams: Map<String, String>): Boolean {
        return eventName in trackedEvents ||
                AnalyticsEventName.isPurchaseEvent(eventName) ||
                AnalyticsEventName.isTrialEvent(eventName)
    }

    override fun logEvent(
        eventName: String,
        eventParams: Map<String, String>,
        sendImmediately: Boolean
    ) {
        // Either filter is enough. For example, "g_lifetime" passes on trackedEvents alone. A name
        // outside the list that is not a purchase or trial event passes only if
        // additionalEventFilter accepts it.
        if (shouldTrack(eventName, eventParams) ||
            additionalEventFilter.shouldTrack(eventName, eventParams)
        ) {
            applicationRef.get()?.let {
                appsFlyer.trackEvent(it, eventName, eventParams)
            }
            // The debug line prints even when the application reference was cleared and nothing
            // was sent.
            if (debugEnabled) {
                Log.d(TAG, "log event: with name $eventName, and params $eventParams")
            }
        }
    }

    override fun setLoggingEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    override fun setDeviceTrackingEnabled(enabled: Boolean) {
        // Inverts the flag, because the SDK call takes "disabled".
        appsFlyer.setDeviceTrackingDisabled(!enabled)
    }

    fun logEventWithoutParams(eventName: String, sendImmediately: Boolean) {
        // Uses the two-argument logEvent with an empty map, so the same filtering applies.
        logEvent(eventName, HashMap())
    }

    private fun recordBuildNumber(application: Application) {

        val appsflyerCustomKeyName: String = "bi_build_number"
        val packageManager = application.packageManager
        val packageInfo = packageManager.getPackageInfo(application.packageName, 0)
        // versionCode is an Int below API 28 (P); from P on, longVersionCode is read as a Long, so
        // the value is typed Number.
        val versionCode: Number = if (Build.VERSION.SDK_INT
            < Build.VERSION_CODES.P
        ) {
            @Suppress("DEPRECATION")
            packageInfo.versionCode
        } else {
            packageInfo.longVersionCode
        }

        // Only release (non-debuggable) builds report the build number
        if ((application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            // With FLAG_DEBUGGABLE set, the AND above is nonzero, so bi_build_number is never sent
            // from debuggable builds.
            appsFlyer.setAdditionalData(hashMapOf<String, Any>(appsflyerCustomKeyName to versionCode))
        }
    }

    private companion object {
        const val TAG = "AppsFlyerAnalyst"
    }
}
