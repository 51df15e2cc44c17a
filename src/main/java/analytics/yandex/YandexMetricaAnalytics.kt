/*
 * Reports events to AppMetrica through the YandexMetrica static API. Construction registers
 * activity lifecycle callbacks and activates the library with a config built from id. The
 * callbacks resume the library session when an activity starts and pause it when one stops. Every
 * reporting overload ends in reportEvent, and setLogEnabled activates the library again with a new
 * config.
 */
package analytics.yandex

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.core.analytics.YandexMetricaClient
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import java.lang.ref.WeakReference

internal class YandexMetricaAnalytics(application: Application, private val id: String) :
    YandexMetricaClient() {

    /**
     * A fresh builder on every read: withLogs changes the builder it is called on.
     */
    private val configBuilder: YandexMetricaConfig.Builder
        get() = YandexMetricaConfig.newConfigBuilder(id)
    /**
     * Kept weakly for setLogEnabled; once the reference is cleared, that call does nothing.
     */
    private val applicationRef = WeakReference(application)

    init {
        registerLifecycleCallbacks(application)
        YandexMetrica.activate(application, configBuilder.build())
    }

    private fun registerLifecycleCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            // Besides the library session calls on start and stop, the resumed and stopped
            // callbacks also call the inherited session-tracking hooks.
            override fun onActivityResumed(activity: Activity) {
                resumeSessionTracking()
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStarted(activity: Activity) {
                YandexMetrica.resumeSession(activity)
            }

            override fun onActivityStopped(activity: Activity) {
                pauseSessionTracking()
                // pauseSessionTracking runs before the library session is paused.
                YandexMetrica.pauseSession(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, savedInstanceState: Bundle) {}
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        })
    }

    override fun reportEvent(eventName: String, eventParams: Map<String, String>) {
        YandexMetrica.reportEvent(eventName, eventParams)
    }

    /**
     * sendImmediately has no effect here; the event goes through reportEvent like the others.
     */
    override fun sendEvent(
        eventName: String,
        eventParams: Map<String, String>,
        sendImmediately: Boolean
    ) {
        reportEvent(eventName, eventParams)
    }

    override fun setLogEnabled(isEnabled: Boolean) {
        // Reactivates from a fresh builder; logs are added only when enabled.
        val builder = if (isEnabled) configBuilder.withLogs() else configBuilder
        applicationRef.get()?.let { application ->
            YandexMetrica.activate(application, builder.build())
        }
    }

    override fun reportEventName(eventName: String) {
        reportEvent(eventName, emptyMap())
    }

    /**
     * The flag is dropped, and the call becomes a plain event with empty params.
     */
    override fun reportEventWithFlag(eventName: String, sendImmediately: Boolean) {
        reportEventName(eventName)
    }

    override fun setDataCollection(isEnabled: Boolean) {}
}
