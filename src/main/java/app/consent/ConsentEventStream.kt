/*
 * Forwards consent controller changes to a Flutter event sink as single-key maps, posting each
 * send to the main thread; readiness changes are ignored.
 */
package app.consent

import android.os.Handler
import android.os.Looper
import app.flutter.plugin.StreamSinkHandler
import com.dradario.gdpr.android.controller.ConsentStateListener

class ConsentEventStream : StreamSinkHandler(), ConsentStateListener {

    /**
     * Every sink send goes through this main-looper handler, whatever thread calls the listener;
     * while eventSink is null the event is dropped.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onAdsChanged(enabled: Boolean) {
        handler.post {
            eventSink?.success(mapOf("advtPermissionChanged" to enabled))
        }
    }

    override fun onAnalyticsChanged(enabled: Boolean) {
        handler.post {
            eventSink?.success(mapOf("analyticsPermissionChanged" to enabled))
        }
    }

    override fun onReady(ready: Boolean) = Unit

    override fun onReset() {
        handler.post {
            eventSink?.success(mapOf("contactSupport" to true))
        }
    }
}
