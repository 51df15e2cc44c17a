/*
 * Loads a remote promo configuration and runs each response through a parsing pipeline of
 * campaign, features and in-app stages. The init block builds a shared dependency container, then
 * the loader, then the pipe, and this order is required because each step reads what the one
 * before it assigned. loadConfig starts the loader with this instance as callback, and onSuccess
 * or onFailure push the outcome into the pipe. Pipe outputs are then mapped to load results, ETags
 * from network responses are saved, and network configs are cached. Parsed module outputs are read
 * back through getModule.
 */
package app.config

import android.app.Application
import android.content.Context
import app.analytics.AnalyticsSender
import app.analytics.events.ConfigAnalytics
import app.campaign.mapper.CampaignMapper
import app.campaign.mapper.InAppMapper
import app.campaign.mapper.SegmentMapper
import g.h.g.t.config.EmptyParamsProvider
import g.h.g.t.config.ParamsProvider
import app.core.context.AppDependencies
import app.core.context.AppDependenciesImpl
import app.enums.ads.CampaignToPromoMapper
import app.errors.ModuleNotFoundException
import app.events.Keyed
import app.events.PromoModule
import app.events.retry.LeveledLogger
import app.events.retry.RetryPredicate
import app.feature.FeatureToggle
import app.lifecycle.ActivityEvent
import app.lifecycle.ActivityLifecycleObservable
import app.logging.DefaultLogger
import app.logging.Logger
import app.modules.pipe.ModuleStage
import app.modules.pipe.ModulesPipe
import app.platform.PlatformHandler
import app.promo.enums.DeviceType
import app.promo.enums.LogLevel
import app.promo.enums.Orientation
import app.promo.inapps.CampaignModule
import app.promo.inapps.FeaturesModule
import app.promo.inapps.InAppListParser
import com.dradario.custompromos.loader.BaseConfigLoader
import com.dradario.custompromos.loader.ConfigCallback
import com.dradario.custompromos.loader.ConfigLoadResult
import com.dradario.custompromos.loader.ConfigRequestFactory
import com.dradario.custompromos.loader.ConfigResponse
import com.dradario.custompromos.loader.etag.ETagStore
import com.dradario.custompromos.loader.network.OkHttpConfigLoader
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import kotlinx.serialization.json.Json

/**
 * Implements ConfigCallback so the loader can hand responses back; most constructor parameters are
 * only forwarded to the dependency container, the loader or the pipe.
 */
class ConfigManager(
    context: Application, configUrl: String,
    analyticsSender: AnalyticsSender, billingController: FeatureToggle,
    crossPromo: PlatformHandler, featuresToParse: List<Keyed> = ArrayList(),
    logger: Logger = DefaultLogger(),
    val enabled: Boolean = false,
    private val defaultConfigAssetFilePath: String = "data/promos.json",
    logLevel: LogLevel = LogLevel.VERBOSE, maxAttempts: Int = 2,
    deviceType: DeviceType? = null, promoOrientation: Orientation = Orientation.SENSOR,
    errorHandler: (BaseConfigLoader, Int) -> ConfigResponse? = defaultErrorHandler,
    timeoutMillis: Long = 5_000,
    lifecycleProvider: ((Application) -> Observable<ActivityEvent>) = defaultLifecycleProvider,
    userPropertiesProvider: ParamsProvider = EmptyParamsProvider()
) : ConfigCallback {

    /**
     * Shared between the loader, which receives it at construction, and loadConfig, which saves
     * ETags into it after network loads.
     */
    private val etagStorage: ETagStore = ETagStore(context)
    val logger: Logger

    /**
     * The same Json instance goes to the request factory, the loader, the campaign module and the
     * in-app parser.
     */
    private val json: Json = PromoModule.createJsonConfig()
    val features: List<Keyed>

    private val analyticsTracker: ConfigAnalytics
    /**
     * Cleared on the first onSuccess, so parsing-start analytics is tracked once per
     * instance, not on every reload.
     */
    private var initialConfigPending = true

    /**
     * Assigned in init before the loader and pipe are created; the pipe reads it later through the
     * provider set in createModulesPipe.
     */
    val promoContext: AppDependencies

    private val loader: BaseConfigLoader
    /**
     * Must be created after loader, since createModulesPipe passes this.loader into the retry
     * predicate.
     */
    private val modulesPipe: ModulesPipe<*>

    companion object {

        private val defaultLifecycleProvider: ((Application) -> Observable<ActivityEvent>) =
            { app ->
                ActivityLifecycleObservable.create(app)
            }
        // The Int argument selects the fallback: 1 returns the loader's cached config, any other
        // value, e.g. 2, returns its default config.
        private val defaultErrorHandler: (BaseConfigLoader, Int) -> ConfigResponse? =
            { current, status ->
                if (status == 1)
                    current.getCachedConfig()
                else
                    current.getDefaultConfig()
            }
    }

    init {

        this.features = featuresToParse
        this.logger = logger
        // A BehaviorSubject keeps the latest activity event and replays it to later subscribers,
        // so consumers of promoContext see the current state even if they subscribe late.
        val subject = BehaviorSubject.create<ActivityEvent>()
        // A provider that throws, or whose subscription throws, aborts construction with an
        // IllegalStateException wrapping the cause.
        try {
            lifecycleProvider(context)
                .subscribe(subject)
        } catch (e: Exception) {
            throw IllegalStateException("Exception occurred in lifecycle provider e: $e", e)
        }

        analyticsTracker = ConfigAnalytics(analyticsSender)

        // The container gets a LeveledLogger filtering by logLevel, while the public logger field
        // keeps the unwrapped logger.
        this.promoContext = AppDependenciesImpl(
            deviceType = deviceType,
            activityStateProvider = subject,
            context = context,
            analyticsSender = analyticsSender,
            logger = LeveledLogger(logLevel, logger),
            promoOrientation = promoOrientation,
            billingController = billingController,
            userPropertiesProvider = userPropertiesProvider,
            crossPromo = crossPromo
        )

        // promoContext must be assigned first, because the loader and its request factory read
        // user, app and device info from it.
        loader = createLoader(context, logger, configUrl, timeoutMillis)
        modulesPipe = createModulesPipe(logger, errorHandler, maxAttempts)
    }

    private fun createLoader(
        context: Context,
        logger: Logger,
        url: String,
        timeout: Long
    ): BaseConfigLoader {
        // Request bodies are built from the identity, version, device and user-property sources
        // held by promoContext.
        val factory = ConfigRequestFactory(
            userInfoResolver = promoContext.userIdProvider,
            appInfoResolver = promoContext.appVersionTracker,
            deviceInfoResolver = promoContext.deviceInfo,
            userPropertiesProvider = promoContext.userProperties,
            jsonParser = json
        )
        return OkHttpConfigLoader(
            context,
            json,
            promoContext.deviceInfo,
            defaultConfigAssetFilePath,
            timeout,
            promoContext.cache,
            etagStorage,
            logger,
            url,
            factory,
            analyticsTracker
        )
            .apply {
                // Reads the version from promoContext storage, so promoContext must already be
                // assigned.
                setIdentity(context.packageName, promoContext.appVersionTracker.versionName)
            }

    }

    private fun createModulesPipe(
        logger: Logger, errorHandler: ((BaseConfigLoader, Int) -> ConfigResponse?)?, maxAttempts: Int
    ): ModulesPipe<*> {
        // The nullable handler is wrapped as a BiFunction whose !! turns a null ConfigResponse
        // into a NullPointerException inside the predicate.
        val retryPredicate =
            RetryPredicate(
                this,
                this.loader,
                errorHandler?.let { handler -> BiFunction<BaseConfigLoader, Int, ConfigResponse> { loader, attempt -> handler(loader, attempt)!! } },
                maxAttempts
            )

        val segmentMapper: SegmentMapper = PromoModule.createSegmentMapper()
        val campaignMapper: CampaignMapper = PromoModule.createCampaignMapper(logger)
        val campaignToPromoMapper: CampaignToPromoMapper = PromoModule.createCampaignToPromoMapper()
        val inAppMapper: InAppMapper = PromoModule.createInAppMapper()

        // Stages are chained in this order: campaign parsing, then features, then the in-app list
        // parser.
        return ModulesPipe.builder(
            CampaignModule(
                json, segmentMapper, campaignMapper, campaignToPromoMapper
            )
        )
            .then(
                FeaturesModule()
            )
            .then(InAppListParser(json, inAppMapper))
            .build()
            .run {
                // Failed responses are resolved through the retry predicate, which can reload or
                // fall back up to maxAttempts.
                setResolvingStrategy(retryPredicate)
                setAppProvider { promoContext }
                // Only error-free outputs are handled here, on the io scheduler; a NETWORK-sourced
                // config is written to the cache under defaultConfigAssetFilePath, the same path
                // handed to the loader.
                outputs()
                    .filter { moduleData -> !moduleData.hasError() }
                    .observeOn(Schedulers.io())
                    .subscribe { moduleData ->
                        val config = moduleData.config
                        val source = config.source
                        logger.info("ConfigManager", "Config received and parsed. Source: $source")
                        if (source === ConfigResponse.Source.NETWORK) {
                            logger.info(
                                "ConfigManager",
                                "Caching remote config. Json: ${moduleData.json}"
                            )
                            promoContext.cache.write(defaultConfigAssetFilePath, moduleData.config)
                        }
                    }

                // run returns the pipe itself so the configured instance is what gets stored.
                this
            }
    }

    /**
     * Instead of emitting nothing, a failure tagged CACHE is pushed into the pipe so subscribers
     * of loadConfig still get a result with success false.
     */
    override fun onFailure() {
        promoContext.logger.run {
            warning("ConfigManager", "onFailure")
        }
        modulesPipe.accept(
            ConfigResponse.failure(
                ConfigResponse.Source.CACHE,
                IllegalStateException("Can't get valid response")
            )
        )
    }

    override fun onSuccess(response: ConfigResponse) {
        // Runs before accept, so parsing-started is tracked before the pipe can report completion.
        if (initialConfigPending) {
            analyticsTracker.trackParsingStarted()
            initialConfigPending = false
        }

        modulesPipe.accept(
            response
        )
    }

    /**
     * Delegates to the pipe, which looks up the stage by class; declared to throw
     * ModuleNotFoundException.
     */
    @Throws(ModuleNotFoundException::class)
    fun <O> getModule(clazz: Class<out ModuleStage<*, O, *>>): O {
        return modulesPipe.getModuleOutput(clazz)
    }

    /*
    *   Run logic for getting remote config and start the whole parse logic
     */
    fun loadConfig(): Observable<ConfigLoadResult> {
        // The loader reports back through onSuccess or onFailure on this instance.
        this.loader.load(this)
        // Unlike the caching subscriber, this chain keeps error outputs, so failures reach the
        // caller as results rather than being dropped.
        return modulesPipe.outputs()
            .doOnNext { moduleData ->
                if (!moduleData.hasError()) {
                    moduleData.config.run {

                        /*
                        *   Make sure we handle ETag right after successful config loading
                        */

                        if (source ===
                            ConfigResponse.Source.NETWORK) {
                            // etag is null when the header is absent; it is saved under the key
                            // the loader reads it with.
                            val etag: String? = headers["Etag"] as String?
                                promoContext.logger.verbose("ConfigManager", "handling ETag : $etag")
                                // Keyed by the device's two-letter language, so each language
                                // keeps its own ETag.
                                etagStorage.saveETag(etag, promoContext.deviceInfo.language2)
                            }

                    }
                }
            }
            .map { moduleData ->
                val success = !moduleData.hasError()
                // Exactly one of source and errorMessage is set: source on success, message on
                // failure.
                var source: ConfigResponse.Source? = null
                var errorMessage: String? = null
                if (success) {
                    source = moduleData.config.source
                } else {
                    // Falls back to "undefined" when the error or its message is null.
                    errorMessage = moduleData.error?.message ?: "undefined"
                }
                // Each output produces one parsing-completed event, matching the single
                // parsing-started event from onSuccess.
                analyticsTracker.trackParsingCompleted(source, errorMessage)
                // The result carries the response source even on failure, e.g. CACHE for the
                // response built in onFailure.
                return@map ConfigLoadResult(
                    success,
                    moduleData.config?.source ?: ConfigResponse.Source.CACHE
                )
            }
            .doOnNext {
                // Logs every result emitted to the caller at verbose level.
                promoContext.logger.verbose("ConfigManager", "load onNext : $it")
            }
    }
}
