/*
 * Bridges Flutter method calls to a native ad manager, with the ad adapters, initializer and event
 * logger supplied by whichever host, Activity or Application, implements AdvtSource. Engine attach
 * registers the "ads_events" stream. Activity attach builds the AdManager ranked by session
 * number, exposes the single banner as a platform view and wires rewarded completions to their own
 * stream. Each handler chains argument reads through Result and replies with success or an error.
 * Activity attach must come before any method call, since the manager and rewarded list are
 * lateinit, and "init" should come before "load" so the config is already set.
 */
package ads.config

import ads.core.AdManager
import ads.core.AdvtType
import ads.core.Advertisement
import ads.core.Ranked
import ads.core.ViewAdvertisement
import ads.mopub.MoPubInitializer
import ads.adapter.MoPubRewardedAd
import app.flutter.plugin.BaseFlutterPlugin
import app.flutter.outcome.Result
import app.session.migration.SessionNumberMigration
import app.session.module.SessionModule
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import unnamed.obtainArgument
import unnamed.simpleError

class AdsPlugin : BaseFlutterPlugin("ads"), FlutterPlugin {

    /**
     * Assigned in onAttachedToActivity; any handler that runs before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var advtManager: AdManager

    /**
     * One instance serves as both the "ads_events" stream and the manager's listener, and it holds
     * the callbacks passed to showInterstitial.
     */
    private val adsEventListener = AdEventStreamHandler()
    private val configLoader = AdConfigLoader()

    /**
     * Holds the MoPub rewarded adapters found among the host adapters; their listeners are cleared
     * on detach.
     */
    private lateinit var rewardedVideos: List<MoPubRewardedAd>

    /**
     * Looked up from the host on every read, so it throws when no AdvtSource host is present.
     */
    private val adapters
        get() =
            findHost().advts

    private val initializer: MoPubInitializer
        get() = findHost().initializer

    // The Activity or the Application has to provide the ads setup
    private fun findHost(): AdvtSource {
        // When both the Activity and the Application implement AdvtSource, the Activity is used.
        val adSource = activity as? AdvtSource
            ?: application as? AdvtSource

        check(adSource != null) {
            "You must implement ${AdvtSource::class.simpleName} in your Activity or Application!"
        }

        return adSource
    }

    private fun registerRewardedListeners() {
        // The "rewarded_completed" channel is registered only when at least one rewarded adapter
        // exists.
        if (rewardedVideos.isNotEmpty()) {
            val sender = RewardedEventSender()
            registerEventChannel("rewarded_completed", sender)

            // All rewarded adapters share one sender, so completions from any of them arrive on
            // the same stream.
            rewardedVideos.forEach { it.setCompleteCallback(sender::sendCompletion) }
        }
    }

    // Ranks by the current session number
    private fun createClock(): Ranked {
        // The priority is read on each access, so ranking uses the current session number rather
        // than a value fixed when the clock was built.
        return object : Ranked {

            private val sessionModule =
                SessionModule(application!!, sessionNumberMigrationStrategy = SessionNumberMigration.FreshInstall)

            override val priority: Int
                get() = sessionModule.getSessionNumberProvider().getSessionNumber()
        }
    }

    private fun createAdManager(clock: Ranked): AdManager {
        val adManager =
            AdManager(application!!, clock, findHost().eventLogger)
        adManager.enableLogging(false)
        // Adapters are added before the manager is enabled, and the shared listener is then
        // attached so manager events reach the Flutter stream.
        adManager.addAdvts(*adapters)
        adManager.setEnabled(true)
        adManager.registerListener(adsEventListener)

        return adManager
    }

    private fun attachBanner(adapters: Array<Advertisement>) {
        val banner = adapters.filterIsInstance<ViewAdvertisement<*>>()
        // With zero banners no view is registered; two or more throw here and abort activity
        // attach.
        if (banner.size > 1) {
            throw IllegalArgumentException("You cannot have more then 1 banner!")
        }

        banner.firstOrNull()?.let { bannerAdvt ->
            registerPlatformView("banner", bannerAdvt.view!!)
        }
    }

    private fun handleInit(call: MethodCall, result: MethodChannel.Result) {
        // The key is read exactly as "ad_confid". If the argument is missing or the config fails
        // to load, the handler replies with an error and initialize is never called.
        val adConfigResult = obtainArgument<Map<String, Any>>(call, "ad_confid")
            .flatMap(configLoader::loadAllConfigs)
        adConfigResult.onSuccess { adConfig ->
            initializer.initialize(adConfig) {
                // The ad config is set before replying, so load calls made after init completes see
                // this config. The reply is sent only from the initialize callback.
                advtManager.setAdConfig(adConfig)
                result.success(null)

                // After the reply, an interstitial load is started with "init" as its reason.
                advtManager.loadWithReason(AdvtType.INTERSTITIAL, "init", null)
            }
        }
        adConfigResult.onFailure { failure -> result.simpleError(failure) }
    }

    /**
     * Returns null for unknown strings. Callers report that as ConfigFailure.InvalidAdType.
     */
    private fun parseAdType(adTypeInStr: String): AdvtType? {
        // Matching is exact and case-sensitive: "banner" gives BANNER, while "Banner" gives null.
        return when (adTypeInStr) {
            "interstitial" -> AdvtType.INTERSTITIAL
            "rewarded_video" -> AdvtType.REWARDED_VIDEO
            "banner" -> AdvtType.BANNER
            else -> null
        }
    }

    private fun handleLoad(call: MethodCall, result: MethodChannel.Result) {
        val loadResult = obtainArgument<String>(call, "ad_type")
            .flatMap { adTypeString ->
                obtainArgument<String>(call, "source")
                    .flatMap { source ->
                        val adType = parseAdType(adTypeString)

                        // "ad_type" is read first and "source" second. An unknown type, for
                        // example "video", yields "video is invalid ad type" and nothing is
                        // loaded.
                        adType?.let {
                            advtManager.loadWithReason(it, source, null)
                            Result.success()
                        }
                            ?: Result.Failure(
                                ConfigFailure.InvalidAdType,
                                "%s is invalid ad type".format(adTypeString)
                            )
                    }
            }
        loadResult.onSuccess { result.success(null) }
        loadResult.onFailure { result.simpleError(it) }
    }

    private fun handleShow(call: MethodCall, result: MethodChannel.Result) {
        val showResult = obtainArgument<String>(call, "ad_type")
            .flatMap { adTypeString ->
                obtainArgument<String>(call, "source")
                    .flatMap { source ->
                        val adType = parseAdType(adTypeString)

                        adType?.let {
                            // Throws when no activity is attached; the reply is sent without
                            // waiting for the ad to appear.
                            advtManager.showAdWithActivity(it, activity!!, source)
                            Result.success()
                        }
                            ?: Result.Failure(
                                ConfigFailure.InvalidAdType,
                                "%s is invalid ad type".format(adTypeString)
                            )
                    }
            }
        showResult.onSuccess { result.success(null) }
        showResult.onFailure { result.simpleError(it) }
    }

    private fun handleIsLoaded(call: MethodCall, result: MethodChannel.Result) {
        val isLoadedResult = obtainArgument<String>(call, "ad_type")
            .flatMap { adTypeString ->
                val isLoaded = when (adTypeString) {
                    "interstitial" -> advtManager.isAdReady(AdvtType.INTERSTITIAL)
                    "rewarded_video" -> advtManager.isRewardedReady
                    "banner" -> advtManager.isBannerReady
                    else -> return@flatMap Result.Failure(
                        ConfigFailure.InvalidAdType,
                        "%s is invalid ad type".format(adTypeString)
                    )
                }
                Result.Success(isLoaded)
            }
        // Replies with the Boolean readiness value.
        isLoadedResult.onSuccess(result::success)
        isLoadedResult.onFailure { result.simpleError(it) }
    }

    private fun handleSetConsent(call: MethodCall, result: MethodChannel.Result) {
        val consentResult = obtainArgument<Boolean>(call, "consent_granted")
        consentResult.onSuccess {
            // Consent reaches the initializer before the reply, so Dart sees success only after it
            // is applied.
            initializer.setConsent(it)
            result.success(null)
        }
        consentResult.onFailure { result.simpleError(it) }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        super.onAttachedToActivity(binding)

        // The manager is created first because the banner and rewarded wiring that follows reads
        // the host adapters.
        advtManager = createAdManager(createClock())
        rewardedVideos = adapters.filterIsInstance(MoPubRewardedAd::class.java)
        attachBanner(adapters)
        registerRewardedListeners()
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        super.onAttachedToEngine(binding)
        // Registered at engine level, so the stream exists even before any activity is attached.
        registerEventChannel("ads_events", adsEventListener)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "init" -> handleInit(call, result)
            "load" -> handleLoad(call, result)
            "show" -> handleShow(call, result)
            "isLoaded" -> handleIsLoaded(call, result)
            "setConsent" -> handleSetConsent(call, result)
            else -> super.onMethodCall(call, result)
        }
    }

    override fun onDetachedFromActivity() {
        super.onDetachedFromActivity()
        // Detaches the listeners first, then destroys the manager.
        advtManager.unregisterListener(adsEventListener)
        rewardedVideos.forEach { it.clearListeners() }
        advtManager.destroy()
    }

    fun showInterstitial(
        source: String,
        onInterstitialClicked: () -> Unit,
        onInterstitialClosed: () -> Unit,
        onInterstitialFailedToShow: () -> Unit
    ) {
        // The callbacks are set on the shared listener before the show, so they are in place when
        // its events arrive; activity!! throws if no activity is attached.
        adsEventListener.setOnClickedCallback(onInterstitialClicked)
        adsEventListener.setOnClosedCallback(onInterstitialClosed)
        adsEventListener.setOnFailedToShowCallback(onInterstitialFailedToShow)

        advtManager.showAdWithActivity(AdvtType.INTERSTITIAL, activity!!, source)
    }
}
