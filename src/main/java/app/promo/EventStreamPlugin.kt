/*
 * Posts each event to the main looper; a sink still null when the post runs drops it.
 */
package app.promo

import android.os.Handler
import android.os.Looper
import app.flutter.plugin.StreamSinkHandler

internal abstract class EventStreamPlugin : StreamSinkHandler() {

    private val mainHandler = Handler(Looper.getMainLooper())

    protected fun sendEvent(event: Any?) {
        mainHandler.post {
            eventSink?.success(event)
        }
    }
}
