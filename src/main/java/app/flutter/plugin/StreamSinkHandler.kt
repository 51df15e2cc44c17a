/*
 * Keeps the sink Flutter passes on listen and drops it on cancel, so subclasses can emit events
 * only while listened to.
 */
package app.flutter.plugin

import io.flutter.plugin.common.EventChannel

open class StreamSinkHandler : EventChannel.StreamHandler {
    protected var eventSink: EventChannel.EventSink? = null
        private set

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }
}
