/*
 * Decides which promos to precache and show when a promo tag arrives, then runs that work on the
 * next resumed activity. onTagReceived builds a deferred pipeline that, once executeOnResume sees
 * a RESUMED event, filters the tag, bumps its counter on a single-thread scheduler and calls
 * buildPromoTasks. The resulting tasks run on the main thread with the resumed activity.
 * PromoActionListener receives each promo's actions, updates limit handlers and sets or clears
 * currentPromoName, which show tasks check so that one promo shows at a time. The constructor
 * attaches that listener, resets reached limits after a version change and subscribes to activity
 * events.
 */
package g.h.g.promo

import android.app.Activity
import app.events.LifecycleEvent
import app.events.PromoTag
import app.analytics.AnalyticsSender
import app.analytics.events.PromoAnalytics
import app.device.AppVersionTracker
import app.feature.FeatureToggle
import app.lifecycle.ActivityEvent
import app.logging.Logger
import app.promo.campaign.TargetUsers
import app.segment.Segment
import promo.data.Promo
import promo.data.impl.CampaignPromo
import promo.events.filter.AcceptAllFilter
import promo.events.filter.EventFilter
import app.enums.promo.PromoInterceptor
import promo.limit.LimitHandler
import promo.trigger.PromoTrigger
import app.state.AppStateStore
import app.state.ValueAccessor
import app.utils.safeAccept
import com.dradario.custompromos.promos.promo.PromoAction
import com.dradario.custompromos.promos.promo.PromoEventNotifier
import com.dradario.custompromos.promos.promo.PromoType
import com.dradario.custompromos.promos.promo.extensions.isPromoCloseAction
import com.dradario.custompromos.promos.promo.extensions.isPromoShowAction
import com.dradario.custompromos.promos.promo.types.BasePromo
import com.dradario.custompromos.promos.promo.types.InterstitialPromo
import io.reactivex.MaybeSource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.EnumMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference

/**
 * valueHolderFactory, appInfoResolver and billingController are kept as appStateStore,
 * appVersionTracker and featureToggle; featureToggle.isEnabled decides which subscription-targeted
 * campaigns are eligible.
 */
internal class PromoControllerImpl(
        promos: List<BasePromo<*>>,
        analyticsSender: AnalyticsSender,
        logger: Logger,
        valueHolderFactory: AppStateStore,
        appInfoResolver: AppVersionTracker,
        activityStateProvider: Observable<ActivityEvent>,
        billingController: FeatureToggle,
        userSegments: List<Segment>
) : PromoController {

    private val promos: List<BasePromo<*>>
    private val logger: Logger
    private val appStateStore: AppStateStore
    private val appVersionTracker: AppVersionTracker
    private val featureToggle: FeatureToggle
    private val userSegments: List<Segment>
    private val promoActionListener: PromoActionListener
    /**
     * Keyed by promo type with one interceptor per type; a later registerInterceptor call for the
     * same type replaces the entry.
     */
    private val interceptors: MutableMap<PromoType, PromoInterceptor>
    /**
     * Backed by a single thread, so counter increments and task building for successive tags never
     * overlap and run in subscription order.
     */
    private val scheduler: Scheduler
    private val analyticsEventSender: PromoAnalytics
    /**
     * Holds the latest RESUMED or PAUSED event and replays it to each new subscriber in
     * executeOnResume.
     */
    private val activityStateSubject: BehaviorSubject<ActivityEvent>
    /**
     * Campaign id of the promo on screen, or null when none is showing; show tasks refuse to run
     * while it is set.
     */
    private val currentPromoName: AtomicReference<String?>
    private var eventFilter: EventFilter
    /**
     * When non-null, receives each promo action after the controller has updated limits, the
     * current promo and analytics.
     */
    private var promoDelegate: PromoEventNotifier?

    init {
        this.promoDelegate = null
        this.promos = promos
        this.logger = logger
        this.appStateStore = valueHolderFactory
        this.appVersionTracker = appInfoResolver
        this.featureToggle = billingController
        this.userSegments = userSegments
        promoActionListener = PromoActionListener()
        interceptors = EnumMap(PromoType::class.java)
        scheduler = Schedulers.from(Executors.newSingleThreadExecutor())
        analyticsEventSender = PromoAnalytics(analyticsSender)
        activityStateSubject = BehaviorSubject.create()
        currentPromoName = AtomicReference()
        eventFilter = AcceptAllFilter()
        // Limits are reset here, before any tag can be processed, so a promo capped under the
        // previous app version can trigger again from the first event after an update.
        attachPromoActions()
        resetLimitsOnAppUpdate()
        observeActivityStates(activityStateProvider)
        observeActivityDestroyed(activityStateProvider)
    }

    private fun observeActivityStates(activityStateProvider: Observable<ActivityEvent>) {
        // Only visible states reach the subject, so a stored PAUSED makes the next executeOnResume
        // wait for a fresh resume instead of reusing an older one.
        activityStateProvider
                .filter(ActivityVisiblePredicate)
                .subscribe(activityStateSubject)
    }

    //region Logger
    private fun logError(text: String, e: Throwable) {
        logger.warning("PromoControllerImpl", "$text Error: $e")
    }

    private fun logInfo(text: String) {
        logger.info("PromoControllerImpl", text)
    }

    private fun logDebug(text: String) {
        logger.debug("PromoControllerImpl", text)
    }
    //endregion

    private fun executeOnResume(maybeConsumers: Observable<Consumer<Activity>>) {
        logInfo("onAppActivityResumed")
        // Takes the first RESUMED event, which is the replayed one if the latest visible event was
        // a resume and otherwise the next one. Only then does it subscribe to the deferred task
        // source, so a tag's counter update and task building wait until an activity is in the
        // foreground. Each call makes its own one-shot subscription.
        activityStateSubject
                .filter(ActivityResumedPredicate)
                .firstElement()
                .observeOn(Schedulers.io())
                .flatMap(object : Function<ActivityEvent, MaybeSource<out Runnable>> {
                    @Throws(Exception::class)
                    override fun apply(activityState: ActivityEvent): MaybeSource<out Runnable> {
                        // The source emits at most one combined consumer per tag, and firstElement
                        // keeps it. If the event filter rejected the tag, the Maybe completes
                        // empty and nothing reaches the main thread.
                        return maybeConsumers // consumes all actions which should be handled on Activity resume
                                .map(object : Function<Consumer<Activity>, Runnable> {
                                    @Throws(Exception::class)
                                    override fun apply(consumer: Consumer<Activity>): Runnable {
                                        // The activity is looked up when the runnable runs on the
                                        // main thread, not at resume time; if the reference is
                                        // empty by then, the tasks are skipped.
                                        return Runnable {
                                            activityState
                                                    .activityRef
                                                    .get() // takes current activity
                                                    ?.let { consumer.safeAccept(it, logger) } // calls the consumer with the current activity
                                        }
                                    }
                                })
                                .firstElement()
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Runnable> {
                    override fun accept(task: Runnable) {
                        logInfo("onAppActivityResumed. Executing activity task")
                        // Runs on the main thread because the precache and show tasks act on the
                        // Activity.
                        task.run()
                    }
                })
    }

    private fun clearCurrentPromo() {
        currentPromoName.set(null)
    }

    private fun resetPromoLimits() {
        for (promo in promos) {
            for (limitHandler in promo.promoConfig.limitHandlers) {
                limitHandler.resetIfReached()
            }
        }
    }

    private fun resetLimitsOnAppUpdate() {
        if (checkAppVersionChanged()) {
            logInfo("Application was updated, resetting corresponding promo limits")
            resetPromoLimits()
        }
    }

    private fun setCurrentPromo(promoName: String) {
        currentPromoName.set(promoName)
    }

    private fun attachPromoActions() {
        for (promo in promos) {
            promo.promoListener = promoActionListener
        }
    }

    /**
     * The interceptor is applied only when the promo has no action strategy yet. Once a strategy
     * is set, registering a different interceptor for that type later does not replace it on that
     * promo.
     */
    private fun setupInterceptor(promo: BasePromo<*>) {
        val interceptor = interceptors[promo.promoType]
        if (interceptor != null) {
            logInfo("Found interceptor for promo with name '" + promo.campaignName + "' and type '" + promo.promoType + "'")
            if (!promo.hasActionStrategy()) {
                logInfo("Setup interceptor for promo with name '" + promo.campaignName + "'")
                promo.actionStrategy = interceptor
            } else {
                logInfo("Failed to setup interceptor for promo with name '" + promo.campaignName + "'. Promo already has interceptor.")
            }
        } else {
            logInfo("No registered interceptors for promo with type '" + promo.promoType + "'")
        }
    }

    /**
     * Returns true as soon as any action matches the tag key, its params and the stored counter
     * for that tag.
     */
    private fun isTriggeredByEvent(promo: BasePromo<*>, promoTag: PromoTag): Boolean {
        for (action in promo.actions) {
            if (action.shouldTrigger(promoTag.key, promoTag.params, appStateStore.getEventKeyCounter(promoTag).value)) {
                return true
            }
        }
        return false
    }

    /**
     * Compares the stored version with the running one and stores the running one on a mismatch,
     * so only the first launch after an update returns true. For example, stored 41 and current 42
     * gives true and leaves 42 stored.
     */
    private fun checkAppVersionChanged(): Boolean {
        val appVersionHolder = appStateStore.appVersion
        val currentAppVersion = appVersionTracker.versionCode
        val changed = (appVersionHolder.value != currentAppVersion)
        if (changed) {
            appVersionHolder.value = currentAppVersion
        }
        return changed
    }

    /**
     * Errors are caught here because TaskListConsumer runs its tasks in a plain loop, so an
     * escaping RuntimeException would skip every task after this one.
     */
    private fun createInterstitialCacheTask(promo: InterstitialPromo): Consumer<Activity> {
        return object : Consumer<Activity> {
            override fun accept(activity: Activity) {
                try {
                    setupInterceptor(promo)
                    promo.triggerPrecache()
                } catch (e: RuntimeException) {
                    logError("Failed to cache interstitial promo with name '" + promo.campaignName + "'.", e)
                }

            }
        }
    }

    /**
     * Only an InterstitialPromo whose precache event matches the tag and count gets a task; every
     * other promo yields null and adds nothing.
     */
    private fun createPrecacheTask(promo: BasePromo<*>, promoTag: PromoTag, count: ValueAccessor<Int>): Consumer<Activity>? {
        if (promo is InterstitialPromo && promo.matchesPrecacheEvent(promoTag, count)) {
            return createInterstitialCacheTask(promo)
        }
        return null
    }

    /**
     * The analytics params are captured when the task is built, not when it runs. For the third
     * occurrence of a key, event_name is that key and event_number is "3".
     */
    private fun createShowTask(promo: BasePromo<*>, promoTag: PromoTag, count: ValueAccessor<Int>): Consumer<Activity> {
        val eventParams = HashMap<String, String>()
        eventParams["event_name"] = promoTag.key
        eventParams["event_number"] = count.value.toString()
        val placement = findPlacement(promo, promoTag)
        if (placement != null) {
            eventParams["placement_slug"] = placement.placement.data.slug
        }

        return object : Consumer<Activity> {
            override fun accept(activity: Activity) {
                // currentPromoName is set by the promo's own show action through
                // PromoActionListener, not by this task.
                val runningPromoName = currentPromoName.get()
                //Check if some other promo is currently running
                if (runningPromoName != null) {
                    logDebug("Can't show promo with name '" + promo.campaignName + "'. Other promo is showing: '" + runningPromoName + "'")
                    return
                }
                logInfo("Showing promo with name '" + promo.campaignName + "'")
                try {
                    setupInterceptor(promo)
                    // putAll overwrites matching keys; a placement slug left from an earlier show is
                    // removed first, so an event without a placement reports none.
                    promo.promoConfig.params.remove("placement_slug")
                    promo.promoConfig.params.putAll(eventParams)
                    promo.show(activity)
                } catch (e: RuntimeException) {
                    logError("Failed to show promo with name '" + promo.campaignName + "'.", e)
                    // Clears the running promo in case the failed show had already reported a show
                    // action and set it.
                    clearCurrentPromo()
                }

            }
        }
    }

    /**
     * Precache tasks are added first and the single show task last, so caching runs before the
     * show on the same activity. Only the highest-priority promos survive among those that pass
     * the subscription filter, are triggered by the tag or the day counter, and have no reached
     * limit. For example, priorities 5, 7, 7 and 3 leave the two 7s, and one of them is picked at
     * random.
     */
    private fun buildPromoTasks(promoTag: PromoTag, count: ValueAccessor<Int>): Observable<List<Consumer<Activity>>> {
        // Here we collect all available promo tasks
        val tasks = ArrayList<Consumer<Activity>>()

        val triggeredPromos = ArrayList<BasePromo<*>>()
        // Starting at the smallest Int means the first eligible promo always enters the list.
        var highestPriority = Integer.MIN_VALUE
        for (promo in filterBySubscription(promos)) {
            // Precache task could be null
            val precacheTask = createPrecacheTask(promo, promoTag, count)
            if (precacheTask != null) {
                logInfo("Adding precache task for promo with name '" + promo.campaignName + "'")
                tasks.add(precacheTask)
            }

            val isTriggeredByTag = isTriggeredByEvent(promo, promoTag)
            // The day counter is checked on every tag, so a day-triggered promo can show on
            // whatever tag arrives next.
            val isTriggeredByDay = isTriggeredByEvent(promo, LifecycleEvent.OnDay.getTag())
            // A reached limit blocks only the show task; the precache task above was already
            // added.
            val isLimitExhausted = hasExhaustedLimit(promo)
            if ((isTriggeredByTag || isTriggeredByDay) && !isLimitExhausted) {
                val promoPriority = promo.priority
                // Check if promo has the highest priority in the list
                if (promoPriority >= highestPriority) {
                    if (promoPriority > highestPriority) {
                        triggeredPromos.clear()
                        highestPriority = promoPriority
                    }
                    triggeredPromos.add(promo)
                }
            }
        }

        // Select single promo from the list of promos with the highest priority
        val candidate = triggeredPromos.randomOrNull()
        // With no triggered promo, the list holds only precache tasks, possibly none, and the
        // resulting consumer then does nothing.
        if (candidate != null) {
            logInfo("Adding show task for promo with name '" + candidate.campaignName + "'")
            tasks.add(createShowTask(candidate, promoTag, count))
        }
        return Observable.just(tasks)
    }

    /**
     * Non-campaign configs and campaigns targeting ALL always pass. WITH_SUBSCRIPTION passes only
     * when featureToggle is enabled and WITHOUT_SUBSCRIPTION only when it is disabled; any other
     * target never passes.
     */
    private fun filterBySubscription(list: List<BasePromo<*>>): List<BasePromo<*>> {
        val filtered: MutableList<BasePromo<*>> = ArrayList()
        for (promo in list) {
            var test = true
            val config = promo.promoConfig
            if (config is CampaignPromo) {
                val target = config.campaign.campaignData.targetUsers
                if (target !== TargetUsers.ALL) {
                    val isEnabledSubscription = featureToggle.isEnabled
                    val isWithoutSubscription = target === TargetUsers.WITHOUT_SUBSCRIPTION
                    val isWithSubscription = target === TargetUsers.WITH_SUBSCRIPTION
                    test = isEnabledSubscription && isWithSubscription || !isEnabledSubscription && isWithoutSubscription
                }
            }
            if (test) {
                filtered.add(promo)
            }
        }
        return filtered
    }

    /**
     * Returns the first trigger whose placementName equals the tag key; when none matches, the
     * show omits placement_slug.
     */
    private fun findPlacement(promo: BasePromo<*>, promoTag: PromoTag): PromoTrigger? {
        for (promoTrigger in promo.promoConfig.promoHandlers) {
            if (promoTrigger.placementName == promoTag.key) {
                return promoTrigger
            }
        }
        return null
    }

    private fun hasExhaustedLimit(promo: BasePromo<*>): Boolean {
        for (handler in promo.promoConfig.limitHandlers) {
            if (handler.isLimitReached()) {
                return true
            }
        }
        return false
    }

    /**
     * Destroying any activity whose reference is still live clears the running promo, not only the
     * activity the promo was shown on.
     */
    private fun observeActivityDestroyed(activityStateProvider: Observable<ActivityEvent>) {
        activityStateProvider
                .filter(ActivityDestroyedPredicate)
                .subscribe(object : Consumer<ActivityEvent> {
                    override fun accept(activityEvent: ActivityEvent) {
                        clearCurrentPromo()
                    }
                })
    }

    /**
     * The day count is only stored here; no tasks are built until a later tag arrives and
     * buildPromoTasks reads the day trigger.
     */
    override fun onCountChanged(count: Int) {
        logInfo("onDayEvent. Days since last app storage reset: $count")
        appStateStore.getEventCounter(LifecycleEvent.OnDay).value = count
    }

    override fun getUserSegments(): Observable<List<Segment>> {
        return Observable.just(userSegments)
    }

    /**
     * Takes effect for a promo the next time a precache or show task for it runs, and only if that
     * promo has no action strategy yet.
     */
    override fun registerInterceptor(promoType: PromoType, interceptor: PromoInterceptor) {
        interceptors[promoType] = interceptor
    }

    override fun onTagReceived(promoTag: PromoTag) {
        // Nothing runs until executeOnResume subscribes after a resume. Each tag gets its own
        // subscription, so tags received in the background are all processed once an activity
        // resumes.
        val tasks: Observable<Consumer<Activity>> =
                Observable.defer(EventSourceCallable(promoTag))
                        .filter(object : Predicate<PromoTag> {
                            @Throws(Exception::class)
                            override fun test(promoEvent: PromoTag): Boolean {
                                return eventFilter.accepts(promoEvent.key) // event check
                            }
                        })
                        .flatMap(object : Function<PromoTag, ObservableSource<out List<Consumer<Activity>>>> {
                            @Throws(Exception::class)
                            override fun apply(promoEvent: PromoTag): ObservableSource<out List<Consumer<Activity>>> {
                                logInfo("Processing promos for event '" + promoTag.key + "'")
                                val eventKeyCounter = appStateStore.getEventKeyCounter(promoTag)
                                // The counter is incremented before tasks are built, so the first
                                // occurrence of a key is evaluated with count 1.
                                eventKeyCounter.value = eventKeyCounter.value!! + 1
                                logInfo("Counter value for event '" + promoTag.key + "': " + eventKeyCounter.value!!)
                                return buildPromoTasks(promoEvent, eventKeyCounter)
                            }
                        })
                        .map(TaskListToConsumerMapper)
                        .subscribeOn(scheduler)

        executeOnResume(tasks)
    }

    private inner class PromoActionListener : PromoEventNotifier() {
        private fun updateLimits(promo: Promo, promoAction: PromoAction) {
            logInfo("Updating limits for promo action $promoAction for promo with name '" + promo.campaignId + "'")
            val triggeredLimits = ArrayList<LimitHandler>()
            for (limitHandler in promo.limitHandlers) {
                if (limitHandler.targetPromoActionType == promoAction) {
                    triggeredLimits.add(limitHandler)
                }
            }
            for (limit in triggeredLimits) {
                limit.increment()
            }
        }

        /**
         * Runs for every promo, since attachPromoActions sets this listener on each one. Limits
         * are updated before the current promo changes and before analytics and the delegate are
         * notified.
         */
        override fun onPromoAction(promoAction: PromoAction, promoConfig: Promo) {
            val promoName = promoConfig.campaignId
            logInfo("Handling promo action: $promoAction. Promo name: '$promoName'")
            updateLimits(promoConfig, promoAction)

            if (promoAction.isPromoShowAction()) {
                setCurrentPromo(promoName)
            } else if (promoAction.isPromoCloseAction()) {
                clearCurrentPromo()
            }

            analyticsEventSender.trackPromoAction(promoAction, promoConfig)
            promoDelegate?.onPromoAction(promoAction, promoConfig)
        }
    }
}
