/*
 * Receives calls on the "amplitude_analytics" Flutter channel and replaces the white list of the
 * shared AmplitudeEventFilter with the names sent from Dart; any other method goes to the base
 * plugin.
 */
package brain.games.tricky.brain.teasers.flutter

import brain.games.tricky.brain.teasers.amplitude.AmplitudeEventFilter
import app.flutter.plugin.BaseFlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import unnamed.obtainArgument
import unnamed.simpleError

class AmplitudePlugin(
    private val amplitudeEventFilter: AmplitudeEventFilter,
) : BaseFlutterPlugin("amplitude_analytics"), FlutterPlugin {
    private fun handleSetEventsWhiteList(call: MethodCall, result: MethodChannel.Result) {
        // If the "events" argument can't be obtained, the error goes back to the Flutter caller
        // and the filter keeps its previous list.
        val eventsArgument = obtainArgument<List<String>>(call, "events")
        eventsArgument.onSuccess { events ->
            amplitudeEventFilter.setEventWhiteList(events)
            // Replies with null only after the new list is stored.
            result.success(null)
        }
        eventsArgument.onFailure(result::simpleError)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "set_events_white_list" -> handleSetEventsWhiteList(call, result)

            else -> super.onMethodCall(call, result)
        }
    }
}
