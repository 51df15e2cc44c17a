/*
 * Hosts the Flutter UI and supplies ads, the ad SDK initializer, analytics and Flutter plugin
 * lookups to code that uses its provider interfaces. Ad formats and the SDK initializer are built
 * lazily on first access. Plugin lookups return null until the fragment tagged "flutter_fragment"
 * is added. Activity results are forwarded to registered listeners. Each onCreate hands this
 * activity to the application so the purchase tracker can reach it.
 */
package brain.games.tricky.brain.teasers

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import brain.games.tricky.brain.teasers.flutter.AmplitudePlugin
import brain.games.tricky.brain.teasers.providers.AdsPluginProvider
import brain.games.tricky.brain.teasers.providers.EventTrackerProvider
import brain.games.tricky.brain.teasers.providers.InAppAvailabilityChecker
import brain.games.tricky.brain.teasers.providers.InAppPluginProvider
import brain.games.tricky.brain.teasers.providers.InterstitialAdsAdapter
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant
import ads.core.Advertisement
import ads.core.BannerSize
import ads.advt.analytics.EventLogger
import ads.config.AdsPlugin
import ads.config.AdvtSource
import app.consent.status.InAppPurchasePlugin
import app.promo.InterstitialProvider
import app.promo.PromoConfigProvider
import app.promo.SubscriptionToolsPlugin
import ads.mopub.MoPubInitializer
import app.banner.MoPubBannerAdapter
import ads.adapter.MoPubInterstitialAd
import ads.adapter.MoPubRewardedAd
import app.mediation.AdNetworkSdkManager
import app.analytics.AnalyticsSender
import app.feature.FeatureToggle
import app.events.retry.ActivityResultRegistry
import app.events.retry.ActivityResultRegistry.ActivityResultListener

class MainActivity: FlutterFragmentActivity(),
    AdvtSource,
    AdsPluginProvider,
    InAppPluginProvider,
    PromoConfigProvider,
    EventTrackerProvider,
    ActivityResultRegistry {

    /**
     * Built on the first advts read. Every format is paused as it is created.
     */
    private val adFormatsLazy: Array<Advertisement> by lazy { createAdFormats() }
    /**
     * createSdkInitializer reads eventLogger, which dereferences the application's adEventLogger with !!, so the
     * first access must come after BrainApplication.onCreate in the main process.
     */
    private val initializerLazy: MoPubInitializer by lazy { createSdkInitializer() }

    /**
     * This cast throws ClassCastException if the manifest names a different application class.
     */
    private val brainApplication: BrainApplication get() = application as BrainApplication

    private val defaultPlacementId: String = "68"
    private val stagingPlacementId: String = "118"

    /**
     * Both adapters are created during field initialization with a reference to this activity,
     * before onCreate has run.
     */
    private val inAppAvailabilityChecker: FeatureToggle = InAppAvailabilityChecker(inAppPluginProvider = this)
    override val adsLimitPolicy: FeatureToggle
        get() = inAppAvailabilityChecker

    private val interstitialAdsAdapter: InterstitialProvider = InterstitialAdsAdapter(adsPluginProvider = this)
    override val interstitialProvider: InterstitialProvider
        get() = interstitialAdsAdapter

    /**
     * Returns the engine only when a fragment with that tag exists and isAdded. Otherwise it
     * returns null, which makes the three plugin getters return null.
     */
    private fun findFlutterEngine(): FlutterEngine? {
        val flutterFragment: Fragment? = supportFragmentManager.findFragmentByTag("flutter_fragment")
        return if (flutterFragment != null && flutterFragment.isAdded) flutterEngine else null
    }

    /**
     * The order is wide banner, then interstitial, then rewarded. apply returns the same array
     * once every element has been paused.
     */
    private fun createAdFormats(): Array<Advertisement> {
        return arrayOf(
            MoPubBannerAdapter(activity = this, advtSize = BannerSize.WIDE_BANNER),
            MoPubInterstitialAd(activity = this),
            MoPubRewardedAd(activity = this)
        ).apply {
            forEach { format -> pauseAdFormat(format) }
        }
    }

    private fun createSdkInitializer(): MoPubInitializer {
        val initializer: MoPubInitializer = AdNetworkSdkManager(
            activity = this,
            advtLogger = eventLogger,
            fyberAppId = getString(R.string.fyber_app_id),
            pangleAppId = getString(R.string.pangle_app_id)
        )
        // Called before the initializer is returned, so every caller of initializer gets it with
        // the consent requirement already disabled.
        initializer.disableConsentRequirement()

        return initializer
    }

    private fun pauseAdFormat(format: Advertisement) {
        format.setPaused(value = true)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // The plugin receives the application's amplitudeEventFilter, the same filter that is passed to
        // the Amplitude module.
        flutterEngine.plugins.add(setOf(AmplitudePlugin(amplitudeEventFilter = brainApplication.amplitudeEventFilter)))
        GeneratedPluginRegistrant.registerWith(flutterEngine)
    }

    override val analytics: AnalyticsSender get() = brainApplication.pluginBridge

    override val advts: Array<Advertisement> get() = adFormatsLazy

    override val initializer: MoPubInitializer get() = initializerLazy

    override val eventLogger: EventLogger get() = brainApplication.adEventLogger!!

    /**
     * isDefaulting is always true, and the two ids below are fixed strings held in fields.
     */
    override val isDefaulting: Boolean get() = true

    override val defaultingAppId: String get() = defaultPlacementId

    override val stagingAppId: String get() = stagingPlacementId

    /**
     * Looks the plugin up by class in the engine's registry. as? gives null when there is no
     * engine, no entry, or the entry is not that type.
     */
    override val inAppPlugin: InAppPurchasePlugin? get() = findFlutterEngine()?.plugins?.get(InAppPurchasePlugin::class.java) as? InAppPurchasePlugin

    override val eventTracker: SubscriptionToolsPlugin? get() = findFlutterEngine()?.plugins?.get(SubscriptionToolsPlugin::class.java) as? SubscriptionToolsPlugin

    override val adsPlugin: AdsPlugin? get() = findFlutterEngine()?.plugins?.get(AdsPlugin::class.java) as? AdsPlugin

    /**
     * The promo screens started from here report their results through these listeners.
     */
    private val resultListeners: MutableSet<ActivityResultListener> = mutableSetOf()

    /**
     * A set, so adding a listener that is already present changes nothing and it is still called
     * only once per result.
     */
    override fun addResultListener(listener: ActivityResultListener) {
        resultListeners.add(listener)
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    override fun removeResultListener(listener: ActivityResultListener) {
        resultListeners.remove(listener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // a copy: a listener removes itself once it has its result
        resultListeners.toList().forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs on every creation, so an activity recreated after a configuration change hands over
        // its new instance.
        brainApplication.bindPluginProvider(stPluginProvider = this)
    }
}
