/*
 * Emits a null event on its stream for each rewarded completion.
 */
package ads.config

import app.flutter.plugin.StreamSinkHandler

class RewardedEventSender : StreamSinkHandler() {
    fun sendCompletion() {
        eventSink?.success(null)
    }
}
