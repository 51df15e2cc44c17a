/*
 * Exposes the consent controller to Flutter through a method channel and the consent_events event
 * channel. Calls are routed by method name. init starts the consent check and subscribes the
 * shared event stream. showConsentDialogIfNeed parses link params and applies dialog params, then
 * answers later from a one-shot listener once the controller reports ready. dispose unsubscribes
 * the stream and the newest dialog listener. Host values come from whichever of the activity or
 * application implements ConsentHost, looked up again on each access.
 */
package app.consent

import android.os.Handler
import android.os.Looper
import gdpr.analytics.GdprAnalyticsTracker
import app.flutter.plugin.BaseFlutterPlugin
import app.flutter.outcome.ResultFailure
import app.consent.model.PrivacyParamsBuilder
import com.dradario.gdpr.android.controller.ConsentController
import com.dradario.gdpr.android.controller.ConsentStateListener
import com.dradario.gdpr.android.controller.DialogParams
import com.dradario.gdpr.base.Environment
import com.dradario.gdpr.base.PrivacyParams
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import unnamed.obtainArgument
import unnamed.simpleError

class ConsentPlugin : BaseFlutterPlugin("consent"), FlutterPlugin {

    private var listener: ConsentStateListener? = null
    private val eventStream = ConsentEventStream()

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        super.onAttachedToEngine(binding)
        registerEventChannel("consent_events", eventStream)
    }

    /**
     * Method names not matched here fall through to the base plugin's handling.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "isActionRequired" -> replyActionRequired(result)
            "showConsentDialogIfNeed" -> showConsentDialogIfNeeded(call, result)
            "init" -> initSdk(result)
            "openPrivacySettings" -> openPrivacySettings(result)
            "dispose" -> dispose(result)
            else -> super.onMethodCall(call, result)
        }
    }

    private fun replyActionRequired(result: MethodChannel.Result) {
        result.success(isActionRequired())
    }

    private fun showConsentDialogIfNeeded(call: MethodCall, result: MethodChannel.Result) {
        // If obtaining the argument fails, the failure is sent to result as an error; on success,
        // result is answered later by the dialog listener, not in this method.
        val parsed = obtainArgument<Map<String, Any>>(call, "privacyParams")
            .map(PrivacyParamsParser)
        parsed.onSuccess { requestConsent(it, result) }
        parsed.onFailure(ErrorReporter(result))
    }

    private fun initSdk(result: MethodChannel.Result) {
        // Always uses the production environment; reading host throws IllegalStateException if
        // neither activity nor application implements ConsentHost.
        ConsentController.startConsentCheck(
            GdprAnalyticsTracker(host.eventSink),
            Environment.PROD,
            host.idProvider
        )
        // Adds the listener, leaving its second argument at the default
        ConsentController.addStateListener(eventStream)
        // Replies at once; later consent changes reach Dart through consent_events, not through
        // this result.
        result.success(null)
    }

    private fun dispose(result: MethodChannel.Result) {
        ConsentController.removeStateListener(eventStream)
        // listener holds only the most recent dialog listener, which may already have removed
        // itself after replying; a null listener skips this call.
        listener?.also(ConsentController::removeStateListener)
        result.success(null)
    }

    private fun openPrivacySettings(result: MethodChannel.Result) {
        // The reply is sent right after the call, without waiting for the settings screen.
        ConsentController.showSettings(host.resourceId)
        result.success(null)
    }

    private fun isActionRequired(): Boolean {
        // Serves both the direct isActionRequired reply and the delayed reply after the dialog
        // becomes ready.
        return ConsentController.consentType.dialogRequired
    }

    /**
     * Evaluated on every access: the activity wins over the application, and nothing in this class
     * catches the exception.
     */
    private val host: ConsentHost
        get() = activity as? ConsentHost
            ?: application as? ConsentHost
            ?: throw IllegalStateException("You must implement ${ConsentHost::class.simpleName} in your Activity or Application!")

    /**
     * The listener is added before applyParams runs, and only the latest one is kept for dispose.
     */
    private fun requestConsent(privacyParams: PrivacyParams, result: MethodChannel.Result) {
        val dialogListener = ConsentDialogListener(result)
        // Adds the listener, leaving its second argument at the default
        ConsentController.addStateListener(dialogListener)
        listener = dialogListener
        // Each host property below repeats the activity-then-application lookup.
        ConsentController.applyParams(
            DialogParams(
                host.appName,
                host.accessMode,
                host.appLegalInfo,
                privacyParams
            ),
            host.resourceId
        )
    }

    /**
     * Adapts PrivacyParamsBuilder to a function so it can be passed to map; each call creates a
     * new builder.
     */
    private object PrivacyParamsParser : (Map<String, Any>) -> PrivacyParams {
        override fun invoke(privacyParamsDetails: Map<String, Any>): PrivacyParams {
            return PrivacyParamsBuilder().parse(privacyParamsDetails)
        }
    }

    /**
     * Sends a failure as an error reply on the captured result through simpleError.
     */
    private open class ErrorReporter(
        private val result: MethodChannel.Result
    ) : (ResultFailure) -> Unit {
        override fun invoke(failure: ResultFailure) {
            result.simpleError(failure)
        }
    }

    /**
     * Inner so it can reach the enclosing plugin's activity and isActionRequired; each instance
     * owns one pending result.
     */
    private inner class ConsentDialogListener(
        private val result: MethodChannel.Result
    ) : DefaultConsentListener() {

        /**
         * Replies only when ready is true, then removes itself so result is answered once; with no
         * activity, the reply is posted to the main looper.
         */
        override fun onReady(ready: Boolean) {
            if (ready) {
                val reply = ReplySuccessRunnable()
                activity?.runOnUiThread(reply) ?: Handler(Looper.getMainLooper()).post(reply)
                // Removal follows scheduling directly, so the reply can run after this listener is
                // gone.
                ConsentController.removeStateListener(this)
            }
        }

        /**
         * Reads isActionRequired when it runs, not when ready fired.
         */
        private inner class ReplySuccessRunnable : Runnable {
            override fun run() {
                result.success(isActionRequired())
            }
        }
    }
}
