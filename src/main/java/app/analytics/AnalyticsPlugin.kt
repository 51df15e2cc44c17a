/*
 * Connects the "analytics" Flutter method channel to native analytics, routing four method names
 * and passing any other to the base plugin. Each handler reads typed arguments into a Result, runs
 * its side effect only when the read succeeds, and replies through replyWithResult. The "init"
 * call must come before any common app event, because it builds the composite handler that
 * handleCommonAppEvent forwards events to. Raw event logging and consent updates go straight to
 * the Analyst sink, taken from whichever of the Activity or Application implements
 * AnalyticsProvider.
 */
package app.analytics

import analytics.boarding.AnalyticsEvent
import analytics.boarding.pass.BoardingPassEvents
import analytics.boarding.pass.BoardingPassShownEvent
import analytics.boarding.pass.DefaultBoardingPassTracker
import analytics.boarding.pass.PageViewTracker
import analytics.boarding.pass.PageViewedEvent
import analytics.boarding.pass.PurchaseEvent
import app.session.day.DayOneSessionEvent
import app.session.day.SessionDayHandler
import app.session.milestone.SessionMilestoneHandler
import app.session.event.SessionStartEvent
import app.event.handler.CompositeEventHandler
import app.event.handler.EventHandler
import analytics.install.AppsFlyerInstallEventHandler
import analytics.install.AsoInstallEvent
import analytics.install.InstallEvent
import analytics.install.InstallReferrerEventHandler
import app.flutter.plugin.BaseFlutterPlugin
import app.flutter.outcome.Result
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import unnamed.obtainArgument
import unnamed.simpleError

class AnalyticsPlugin : BaseFlutterPlugin("analytics"), FlutterPlugin {
    /**
     * Null until init has run, and replaced by a new composite on each later init, which also
     * handles the startup events again.
     */
    private var commonEventHandler: EventHandler? = null

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "sendAnalyticsEvent" -> sendAnalyticsEvent(call, result)
            "updatePrivacyConsentStatus" -> updatePrivacyConsent(call, result)
            "init" -> handleInit(call, result)
            "handleCommonAppEvent" -> handleCommonAppEvent(call, result)

            else -> super.onMethodCall(call, result)
        }
    }

    /**
     * Configures [commonEventHandler] as a composite of the common event handlers.
     *
     * @param sessionNumberKey migration session number, 0 when absent.
     */
    private fun initCommonEventHandler(sessionNumberKey: Int?) {
        // Throws if the plugin has no application, since most handlers below are built with this
        // context.
        val appContext = application!!
        // Read once so every handler below logs through the same instance. Each read of eventLogger
        // builds another logger.
        val eventLogger = provideAnalytics().eventLogger

        // Handlers are registered before the startup events are handled, so those events are
        // offered to a composite that already holds every handler.
        val handler = CompositeEventHandler().apply {
            registerHandler(DefaultBoardingPassTracker(context = appContext, logger = eventLogger))
            registerHandler(PageViewTracker(logger = eventLogger))
            registerHandler(
                SessionMilestoneHandler(
                    logger = eventLogger,
                    context = appContext,
                    sessionNumber = sessionNumberKey ?: 0
                )
            )
            registerHandler(SessionDayHandler(context = appContext, logger = eventLogger))
            registerHandler(AppsFlyerInstallEventHandler(context = appContext, logger = eventLogger))
            registerHandler(InstallReferrerEventHandler(context = appContext, logger = eventLogger))
            // The startup events are dispatched during init, on the new composite, before it is
            // stored in commonEventHandler.
            handleEvent(SessionStartEvent())
            handleEvent(DayOneSessionEvent())
            handleEvent(InstallEvent())
            handleEvent(AsoInstallEvent())
        }

        // Only after this assignment can dispatchEvent find a handler; app events sent before init
        // make dispatchEvent throw.
        commonEventHandler = handler
    }

    private fun handleInit(call: MethodCall, result: MethodChannel.Result) {
        // The composite is built only if the argument is read successfully, and the read result
        // alone decides the reply.
        call.obtainArgument<Int?>("migrationSessionNumber")
            .apply { onSuccess { validInitNumber -> initCommonEventHandler(sessionNumberKey = validInitNumber) } }
            .let { keyResult -> replyWithResult(formResult = keyResult, channelResult = result) }
    }

    private fun handleCommonAppEvent(call: MethodCall, channelResult: MethodChannel.Result) {
        // If reading eventName fails, the event switch is skipped and that failure becomes the
        // reply. An unrecognised name replies with UnspecifiedError and a message that names the
        // event.
        call.obtainArgument<String>("eventName")
            .flatMap { eventName ->
                when (eventName) {
                    "boardingAppCreate" -> {
                        call.obtainArgument<Boolean>("willBoardingBeShownMoreThanOnce")
                            .flatMap { willBoardingBeShownMoreThanOnce -> dispatchEvent(PurchaseEvent(willBoardingBeShownMoreThanOnce)) }
                    }

                    "boardingPageOpened" -> {
                        // For example, pageNumber 2 dispatches PageViewedEvent(pageNumber = 2),
                        // and the dispatch result becomes the reply.
                        call.obtainArgument<Int>("pageNumber")
                            .flatMap { pageNumber -> dispatchEvent(PageViewedEvent(pageNumber = pageNumber)) }
                    }

                    "boardingShown" -> dispatchBoardingShown()

                    "boardingPassed" -> {
                        call.obtainArgument<Boolean>("withPurchase")
                            .flatMap { withPurchase -> dispatchEvent(BoardingPassEvents.select(withPurchase)) }
                    }

                    else -> Result.Failure(
                        errorCode = AnalyticsError.UnspecifiedError,
                        errorMessage = "Undefined app event type: $eventName"
                    )
                }
            }
            .let { appEventResultForm -> replyWithResult(formResult = appEventResultForm, channelResult = channelResult) }
    }

    /**
     * Forwards [event] to [commonEventHandler].
     */
    private fun dispatchEvent(event: AnalyticsEvent): Result<Unit> {
        (commonEventHandler ?: error("Invalid internal state, commonEventHandler must be inited!")).handleEvent(event)
        // Success is returned only after handleEvent returns. A missing handler throws
        // IllegalStateException rather than producing a Failure.
        return Result.success()
    }

    /**
     * Works like the other events but needs no channel arguments, because BoardingPassShownEvent
     * is used as a single object.
     */
    private fun dispatchBoardingShown(): Result<Unit> {
        return dispatchEvent(BoardingPassShownEvent)
    }

    private fun replyWithResult(formResult: Result<*>, channelResult: MethodChannel.Result) {
        // A success replies with null and drops the value, while a failure is sent back through
        // simpleError.
        formResult.onSuccess { channelResult.success(null) }
        formResult.onFailure { error -> channelResult.simpleError(error) }
    }

    private fun updatePrivacyConsent(call: MethodCall, channelResult: MethodChannel.Result) {
        // The consent flag is passed to the sink as the personalised-ads setting only after the
        // boolean has been read.
        call.obtainArgument<Boolean>("consentGranted")
            .apply { onSuccess { consentGranted -> provideAnalytics().eventSink.setPersonalizedAds(allowed = consentGranted) } }
            .let { consentGivenResult -> replyWithResult(formResult = consentGivenResult, channelResult = channelResult) }
    }

    /**
     * The Activity is checked before the Application, so the Activity wins when both implement the
     * provider. If neither does, it throws IllegalStateException, and this lookup runs again on
     * every call.
     */
    private fun provideAnalytics(): AnalyticsProvider {
        return (activity as? AnalyticsProvider)
            ?: (application as? AnalyticsProvider)
            ?: error("You must implement ${AnalyticsProvider::class.qualifiedName} in your Activity or Application!")
    }

    private fun sendAnalyticsEvent(call: MethodCall, channelResult: MethodChannel.Result) {
        // The reply reflects only argument reading: apply returns the eventParams read result
        // unchanged, so logging itself does not change the reply.
        call.obtainArgument<String>("eventName")
            .flatMap { eventName ->
                call.obtainArgument<Map<String, Any>>("eventParams")
                    .apply {
                        onSuccess { eventParams ->
                            provideAnalytics()
                                .eventSink.logEvent(
                                    event = eventName,
                                    params = eventParams.mapValues { entry -> entry.value.toString() })
                        }
                    }
            }
            .let { resultForm -> replyWithResult(formResult = resultForm, channelResult = channelResult) }

    }
}
