/*
 * Bridges a Flutter method channel and event stream to a promo SDK built lazily from a
 * PromoConfigProvider on the activity or application. Engine attachment opens the campaign event
 * stream. Activity attachment builds the SDK and registers the custom promo interceptor plus, when
 * available, an interstitial one. Dart calls then drive the shown campaign, set ads limiting,
 * complete the ready signal and query features, segments, config state and in-app products.
 */
package app.promo

import android.annotation.SuppressLint
import app.flutter.plugin.BaseFlutterPlugin
import app.promo.FailureCode.FeatureFailure
import app.promo.FailureCode.InAppFailure
import app.promo.FailureCode.SegmentFailure
import app.events.PromoTag
import app.config.ConfigManager
import app.logging.DefaultLogger
import app.lifecycle.PromoManager
import app.promo.enums.LogLevel
import com.dradario.custompromos.promos.promo.PromoType
import unnamed.obtainArgument
import unnamed.sendSimpleError
import unnamed.simpleError
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.reactivex.subjects.CompletableSubject
import java.util.concurrent.Callable

private const val CONFIG_URL_DEFAULTING = "https://prod-defaulting-subscriptiontool.example/applications/%s/config"
private const val CONFIG_URL_STAGING = "https://prod-stageing-subscriptiontool.example/applications/%s/config"
private const val DEFAULT_CONFIG_PATH = "data/default_config.json"

/**
 * A subscription tool flutter module
 */

class SubscriptionToolsPlugin :
    BaseFlutterPlugin("st"),
    FlutterPlugin,
    AdsLimitUpdater {

    /**
     * One instance serves both the event channel and the interceptor, so both see the same stored
     * flow controller.
     */
    private val campaignPromo = ProgrammaticPromoPlugin()
    /**
     * Completed only by sendReadyToPromo and passed to PromoManager; completing it again has no
     * effect.
     */
    private val readySignal : CompletableSubject = CompletableSubject.create()
    /**
     * Null until an activity attaches with an interstitial provider; until then setIsAdsLimited
     * drops its value.
     */
    private var interstitialController : InterstitialController? = null
    /**
     * First access needs a config provider and a non-null application; if the initializer throws,
     * the next access runs it again.
     */
    private val sdk by lazy {
        val isDefaulting = findConfigProvider()
            .isDefaulting

        // In defaulting mode, the defaulting URL and app id are used with silent logging.
        // Otherwise, staging is used with debug logging. For example, app id abc replaces %s in
        // the chosen URL. The system property promo.config.url, when set, replaces both URLs.
        val configUrl = (System.getProperty("promo.config.url") ?: if (isDefaulting) {
            CONFIG_URL_DEFAULTING
        } else {
            CONFIG_URL_STAGING
        })
            .format(
                if (isDefaulting) {
                    findConfigProvider().defaultingAppId
                } else {
                    findConfigProvider().stagingAppId
                }
            )

        // NoAdsLimit is used when the provider has no ads limit policy.
        val configManager = ConfigManager(
            application!!,
            configUrl,
            findConfigProvider().analytics,
            findConfigProvider().adsLimitPolicy ?: NoAdsLimit(),
            PromoPlacementListener(),
            logger = DefaultLogger(),
            enabled = true,
            defaultConfigAssetFilePath = DEFAULT_CONFIG_PATH,
            logLevel = if (isDefaulting) LogLevel.SILENT else LogLevel.DEBUG,
            promoOrientation = findConfigProvider().orientation
        )

        PromoManager(
            configManager,
                readySignal
        )
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        super.onAttachedToEngine(binding)
        // Impression events from campaignPromo reach Dart through the st_campaign_show stream.
        registerEventChannel("st_campaign_show", campaignPromo)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        super.onAttachedToActivity(binding)
        sdk.registerInterceptor(PromoType.CUSTOM_PROMO, campaignPromo.impressionHandler)
        // Without an interstitial provider, interstitial promos get no interceptor from this
        // plugin.
        findConfigProvider().interstitialProvider?.let { provider ->
            interstitialController = InterstitialController(
                adsLimitUpdater = this,
                interstitialProvider = provider
            )
            sdk.registerInterceptor(
                PromoType.INTERSTITIAL,
                interstitialController!!
            )
        }
    }

    /**
     * Unlisted method names go to the base plugin.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "sendReadyToPromo" -> sendReadyToPromo(result)
            "actionShow" -> onActionShow(result)
            "actionClick" -> onActionClick(result)
            "actionCancel" -> onActionCancel(result)
            "actionClose" -> onActionClose(result)
            "getFeature" -> getFeature(call, result)
            "setIsAdsLimited" -> setIsAdsLimited(call, result)
            "isConfigInitialized" -> isConfigInitialized(result)
            "getSegmentSlugs" -> getSegmentSlugs(result)
            "getInApps" -> getInApps(result)
            else -> super.onMethodCall(call, result)
        }
    }

    /**
     * Builds the SDK on first use if nothing has yet.
     */
    fun trackEvent(eventName: String, params: Map<String, String>?) {
        sdk.onTagReceived(PromoTag.create(eventName, params))
    }

    /**
     * Replies success even when no controller exists to take the value.
     */
    private fun setIsAdsLimited(call: MethodCall, result: MethodChannel.Result) {
        val isAdsLimited = call.obtainArgument<Boolean>("isAdsLimited")
        isAdsLimited.onSuccess {
            interstitialController?.setAdsLimited(it)
            result.success(null)
        }
        // An unreadable argument gets a simpleError reply instead.
        isAdsLimited.onFailure(result::simpleError)
    }

    /**
     * Called by InterstitialController after a shown interstitial closes; asks Dart to run
     * updateAdsLimit, and does nothing while methodChannel is null.
     */
    override fun update() {
        methodChannel?.invokeMethod(
            "updateAdsLimit",
            null
        )
    }

    /**
     * Activity wins when both implement the interface; if neither implements it, this throws.
     */
    private fun findConfigProvider(): PromoConfigProvider {
        return activity as? PromoConfigProvider
            ?: application as? PromoConfigProvider
            ?: throw IllegalStateException("You must implement ${PromoConfigProvider::class.simpleName} in your Activity or Application!")
    }

    @SuppressLint("CheckResult")
    private fun getSegmentSlugs(result: MethodChannel.Result) {
        // Only the first segment list is used; a stream ending empty fails firstOrError, and the
        // reply uses the error message or a fallback text.
        sdk.getUserSegments().firstOrError().subscribe(
            { segments -> result.success(segments.map { segment -> segment.slug }) },
            {
                result.sendSimpleError(
                    SegmentFailure,
                    it.message ?: "Cannot get segment slugs"
                )
            }
        )
    }

    @SuppressLint("CheckResult")
    private fun isConfigInitialized(result: MethodChannel.Result) {
        // Replies with the first loaded flag, false if the stream ends empty, and false rather
        // than an error on failure.
        sdk.configLoadedObservable.first(false)
            .subscribe({
                result.success(it)
            },{
                result.success(false)
            })
    }

    private fun sendReadyToPromo(result: MethodChannel.Result) {
        readySignal.onComplete()
        result.success(null)
    }

    private fun onActionShow(result: MethodChannel.Result) {
        campaignPromo.reset()
        result.success(null)
    }

    /**
     * Precaches through the stored controller and keeps it; with no shown campaign nothing
     * happens.
     */
    private fun onActionClick(result: MethodChannel.Result) {
        campaignPromo.resumePromo()
        result.success(null)
    }

    /**
     * Cancel completes the flow and drops the controller, so further actions before the next
     * impression do nothing.
     */
    private fun onActionCancel(result: MethodChannel.Result) {
        campaignPromo.dismissPromo()
        result.success(null)
    }

    /**
     * Close notifies dismissal rather than completion, then drops the controller too.
     */
    private fun onActionClose(result: MethodChannel.Result) {
        campaignPromo.finishPromo()
        result.success(null)
    }

    /**
     * A feature stream ending without a value yields an empty map; failures reply with
     * FeatureFailure.
     */
    private fun getFeature(call: MethodCall, result: MethodChannel.Result) {
        val featureKeyArgument = call.obtainArgument<String>("featureKey")
        featureKeyArgument.onSuccess { featureKey ->
            sdk.getFeature(featureKey, Map::class.java)
                .first(emptyMap<Any, Any>())
                .subscribe(
                    { result.success(it) },
                    { result.sendSimpleError(FeatureFailure, it.message ?: "Feature parsing failed") }
                )
        }
        featureKeyArgument.onFailure(result::simpleError)
    }

    @SuppressLint("CheckResult")
    private fun getInApps(result: MethodChannel.Result) {
        // Products are read on the io scheduler and the reply is sent on the main thread.
        Single.fromCallable(Callable { sdk.inAppProducts })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { items -> result.success(items.map { it.toInAppMap() }) },
                { error -> result.sendSimpleError(InAppFailure, error.localizedMessage) }
            )
    }
}
