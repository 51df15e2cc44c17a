/*
 * Connects config loading to the promo controller and to features. Each ConfigLoadResult from
 * configManager.loadConfig() is pushed into configLoadSubject, and parseModule turns it into a
 * CampaignModule controller, an InAppListParser module or a FeaturesModule locator. Locators are
 * piped into featuresSubject, which feeds both the FeatureLoader and getFeature. Launch,
 * foreground, background and day-count events reach the controller only after eventsLatch
 * completes, because configReadySubject is zipped with the controller stream. Launch handling runs
 * at construction when configManager.enabled is true, otherwise at the first activity creation.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.analytics.events.SegmentAnalytics
import app.config.ConfigManager
import app.enums.promo.PromoInterceptor
import app.errors.ModuleNotFoundException
import app.events.AppState
import app.events.LifecycleEvent
import app.events.PromoTag
import app.events.retry.ActivityCallbacks
import app.json.FeatureConsumer
import app.json.FeatureLoader
import app.logging.Logger
import app.modules.pipe.ModuleStage
import g.h.g.promo.PromoController
import app.promo.inapps.CampaignModule
import app.promo.inapps.FeaturesModule
import app.promo.inapps.InAppListParser
import app.promo.inapps.InAppsData
import app.purchase.inapp.InAppProduct
import app.segment.Segment
import app.service.ServiceLocator
import com.dradario.custompromos.loader.ConfigLoadResult
import com.dradario.custompromos.promos.promo.PromoType
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject

/*
 * Lifecycle-aware Config observer
 */
class PromoManager(
        private val configManager: ConfigManager,
        eventsLatch: Completable
) : PromoController {
    /**
     * BehaviorSubjects replay their latest value, so a subscriber that attaches after a config or
     * locator was pushed still receives it; this is why the subscriptions later in init may run
     * after dispatchOnLaunch has started loading.
     */
    private val featuresSubject = BehaviorSubject.create<ServiceLocator>()
    private val configLoadSubject = BehaviorSubject.create<ConfigLoadResult>()
    private val configReadySubject = BehaviorSubject.create<Boolean>()

    /**
     * The cast throws ClassCastException if the promo context holds a Context that is not the
     * Application.
     */
    private val application = configManager.promoContext.context as Application
    private val logger: Logger = configManager.logger
    /**
     * Every locator pushed into featuresSubject makes the loader resolve each registered feature
     * again against that locator.
     */
    private val featureLoader: FeatureConsumer = FeatureLoader(featuresSubject)
    private val analytics = SegmentAnalytics(configManager.promoContext.analytics)

    private var configSubscription: CompositeDisposable? = null
    private var appStateSubscription: Disposable? = null

    init {
        subscribeConfigLifecycle(configManager)
        // Completion of the latch opens the gate for pending tag and count events. An error ends
        // configReadySubject, so every pending and later zip subscription fails with that error
        // and logs a warning.
        eventsLatch.subscribe({ configReadySubject.onNext(true) }, configReadySubject::onError)
        if (configManager.enabled) {
            dispatchOnLaunch()
        } else {
            // The listener unregisters itself on the first activity creation, so launch handling
            // runs once.
            application.registerActivityLifecycleCallbacks(ActivityLifecycleListener())
        }

        // skip(1) drops the first AppState the monitor emits, so only later states become
        // foreground or background tags.
        val appStateProvider: Observable<AppState> = AppStateMonitor.create(application, logger).skip(1)

        subscribeAppState(appStateProvider)
        // An error from parseModule, such as a config that was not loaded and parsed, is passed on
        // to featuresSubject as onError.
        featuresProvider.subscribe(featuresSubject)
        featureLoader.registerFeatures(configManager.features)
    }

    private fun subscribeConfigLifecycle(configManager: ConfigManager) {
        // Each CREATED event stores a fresh container in configSubscription, and each DESTROYED
        // event disposes whichever container is held at that moment.
        configManager.promoContext.activityState.subscribe {
            when (it.type) {
                ActivityEvent.ActivityEventType.CREATED -> {
                    logger.verbose("ConfigHelper", "fromLibrary new subscription")
                    configSubscription = CompositeDisposable()
                }
                ActivityEvent.ActivityEventType.DESTROYED -> {
                    logger.verbose("ConfigHelper", "release subscription")
                    configSubscription?.dispose()
                }
                else -> {
                }
            }
        }
    }

    private fun dispatchOnLaunch() {
        val storage = configManager.promoContext.appVersionTracker
        // daysSinceReset is read only after initResetTime and saveVersionName have run.
        storage.initResetTime()
        storage.saveVersionName()
        subscribeConfigLoad()
        onTagReceived(LifecycleEvent.OnLaunch.tag)
        onCountChanged(storage.daysSinceReset)
    }

    private fun withPromoController(actionName: String, action: Consumer<PromoController>) {
        // firstOrError takes the replayed or next controller and then unsubscribes; a parseModule
        // error goes to the logging consumer instead.
        promoController.firstOrError().subscribe(SafeConsumer(action), Consumer<Throwable> {
            logger.warning("ConfigHelper", "Can't get PromoController when trying to handle " + actionName)
            logger.error("ConfigHelper", it)
        })
    }

    /**
     * An [Observable] providing features providers
     */
    private val featuresProvider: Observable<ServiceLocator>
        get() = configLoadSubject
                .flatMap<ServiceLocator>(parseModule(FeaturesModule::class.java))
                .doOnNext { logger.verbose("ConfigHelper", "FeaturesProvider received : $it") }

    private val inAppModule: Observable<InAppsData>
        get() = configLoadSubject
                .flatMap<InAppsData>(parseModule(InAppListParser::class.java))

    /**
     * blockingFirst blocks the caller until a config is loaded, and throws if the first result is
     * a parseModule error.
     */
    val inAppProducts: List<InAppProduct>
        get() = inAppModule.blockingFirst().inApps


    /**
     *  Emits for every loaded config whether it was loaded and parsed.
     */
    val configLoadedObservable: Observable<Boolean>
        get() = configLoadSubject
                .map(ConfigLoadResult::wasConfigLoadedAndParsed)
                .hide()

    /**
     * Produces the module for a config that was loaded and parsed, an error if the module is
     * missing, and otherwise brokenPipe. Inside flatMap, either error ends the derived stream.
     */
    private fun <T> parseModule(moduleClass: Class<out ModuleStage<*, T, *>>) = Function<ConfigLoadResult, ObservableSource<T>> {
        if (it.wasConfigLoadedAndParsed) {
            try {
                Observable.just(configManager.getModule(moduleClass))
            } catch (e: ModuleNotFoundException) {
                Observable.error<T>(e)
            }

        } else brokenPipe()
    }

    /**
     * An [Observable] providing promo controllers
     */
    private val promoController: Observable<PromoController>
        get() = configLoadSubject
                .flatMap<PromoController>(parseModule(CampaignModule::class.java))
                .doOnNext { logger.verbose("ConfigHelper", "PromoController received : $it") }


    /**
     * configReadySubject emits true at most once, and take(1) completes it after that. As a result,
     * each subscription here yields at most one controller: the latest one, or the first to arrive;
     * then the zip completes and lets go of promoController.
     */
    private val zipPromoController: Observable<PromoController>
        get() = Observable.zip(configReadySubject.take(1), promoController, ZipCombiner)


    /**
     * Segments are sent before the config is published, then every subscriber of configLoadSubject
     * sees it.
     */
    private fun subscribeConfigLoad() {
        configManager.loadConfig()
                .subscribe({ config ->
                    logger.verbose("ConfigHelper", "onNext manager : $configManager")
                    sendUserSegments(config)
                    configLoadSubject.onNext(config)
                }, { error -> logger.warning("ConfigHelper", "onError $error") }) { logger.verbose("ConfigHelper", "onCompleted") }
    }


    /**
     * An [Observable] that always emits an [IllegalStateException] error
     */
    private fun <T> brokenPipe(): Observable<T> = Observable.error(IllegalStateException("ModulesPipe broken, see logs for details"))

    private inner class ActivityLifecycleListener : ActivityCallbacks() {
        override fun onActivityCreated(activity: Activity, saveInstanceState: Bundle?) {
            application.unregisterActivityLifecycleCallbacks(this)
            dispatchOnLaunch()
        }
    }

    private fun sendUserSegments(config: ConfigLoadResult) {
        getUserSegments().subscribe({ segments ->
            analytics.trackSegments(config.configSource, segments)
        }, { error ->
            logger.warning("ConfigHelper", "Failed to send user segments analytics")
        })
    }

    fun subscribeAppState(appStateProvider: Observable<AppState>) {
        replaceAppSubscription(appStateProvider, Consumer<AppState> {
            // The when covers both AppState values and maps each one to a lifecycle tag.
            onTagReceived(when (it) {
                AppState.FOREGROUND -> LifecycleEvent.OnEnterForeground
                AppState.BACKGROUND -> LifecycleEvent.OnEnterBackground
            }.tag)
        })
    }

    fun replaceAppSubscription(appStateListener: Observable<AppState>,
                                       action: Consumer<AppState>) {
        // Disposing the previous subscription first keeps at most one app-state listener active;
        // on the first call there is none and the safe call skips it.
        appStateSubscription?.dispose()
        appStateSubscription = appStateListener.subscribe(action)
    }


    override fun onCountChanged(count: Int) {
        // Each call opens its own one-shot zip. For example, onCountChanged(3) made before
        // eventsLatch completes waits until configReadySubject emits true and a controller is
        // available, then calls onCountChanged(3) on that controller once.
        zipPromoController.subscribe(DayEventConsumer(count)
        ) { error -> logger.warning("ConfigHelper", "Error occurred when trying to handle onDayEvent. Error: $error") }
    }

    /**
     * The flatMap stays subscribed to configLoadSubject, so each later loaded controller adds its
     * segments to the same stream.
     */
    override fun getUserSegments(): Observable<List<Segment>> = promoController.flatMap(SegmentsMapper)

    override fun registerInterceptor(promoType: PromoType, interceptor: PromoInterceptor) = withPromoController("registerPromoInterceptor", InterceptorConsumer(promoType, interceptor))

    override fun onTagReceived(event: PromoTag) {
        zipPromoController.subscribe(EventConsumer(event)
        ) { error -> logger.warning("ConfigHelper", "Error occurred when trying to handle event. Error: $error") }
    }

    /**
     * Returns observable that will respond callbacks by features from loaded config.
     * If no features found for name and class, an error will be emitted.
     */
    fun <T> getFeature(name: String, clazz: Class<T>): Observable<T>
            = featuresSubject.flatMap(FeatureMapper(name, clazz))

    /**
     * Catching here keeps an exception from a controller action inside this consumer; it is
     * printed and not passed on through the subscription.
     */
    private class SafeConsumer(private val action: Consumer<PromoController>) : Consumer<PromoController> {

        override fun accept(controller: PromoController) {
            try {
                action.accept(controller)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private class InterceptorConsumer(private val promoType: PromoType, private val interceptor: PromoInterceptor) : Consumer<PromoController> {
        override fun accept(controller: PromoController) {
            controller.registerInterceptor(promoType, interceptor)
        }
    }

    private class EventConsumer(private val event: PromoTag) : Consumer<PromoController> {
        override fun accept(controller: PromoController) {
            controller.onTagReceived(event)
        }
    }

    private class DayEventConsumer(private val count: Int) : Consumer<PromoController> {
        override fun accept(controller: PromoController) {
            controller.onCountChanged(count)
        }
    }

    private object SegmentsMapper : Function<PromoController, ObservableSource<List<Segment>>> {
        override fun apply(promoController: PromoController): ObservableSource<List<Segment>> {
            return promoController.getUserSegments()
        }
    }

    /**
     * The Boolean serves only as a gate and is dropped; the controller is passed through
     * unchanged.
     */
    private object ZipCombiner : BiFunction<Boolean, PromoController, PromoController> {
        override fun apply(aBoolean: Boolean, promoController: PromoController): PromoController = promoController
    }

    private class FeatureMapper<T>(private val name: String,
                                   private val clazz: Class<T>) : Function<ServiceLocator, ObservableSource<T>> {

        /**
         * Unlike FeatureLoader, which emits nothing on a null resolve, a null here becomes an
         * error that ends the stream returned by getFeature; flatMap also keeps the results of
         * earlier locators rather than replacing them.
         */
        override fun apply(featuresProvider: ServiceLocator): ObservableSource<T> {
            return featuresProvider.resolve(name, clazz)?.let { Observable.just<T>(it) }
                    ?: Observable.error<T>(IllegalStateException("Failed to parse feature with name '$name'"))
        }
    }
}
