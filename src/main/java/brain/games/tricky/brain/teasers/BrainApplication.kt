/*
 * Sets up app-wide analytics, consent, ad-event logging and push notifications, and hands them to
 * the activity and plugins through the provider interfaces it implements. In a secondary process,
 * onCreate only activates Yandex Metrica. In the main process, onCreate fills the nullable fields
 * in a fixed order. It first sets the advertising-id provider and consent, then builds a merged
 * analyst from several modules. That analyst is wrapped into a purchase logger and then a tracker,
 * and the in-app, ad and push loggers are built on that tracker. The getters read those fields
 * with !!, so they may only be used after main-process onCreate has run.
 */
package brain.games.tricky.brain.teasers

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import brain.games.tricky.brain.teasers.amplitude.AmplitudeEventFilter
import brain.games.tricky.brain.teasers.flutter.AnalyticsEventLogger
import brain.games.tricky.brain.teasers.providers.EventLoggerAdapter
import brain.games.tricky.brain.teasers.providers.EventTrackerProvider
import brain.games.tricky.brain.teasers.providers.PurchaseAnalyticsTracker
import com.dradario.gdpr.android.controller.ConsentController
import com.dradario.gdpr.android.controller.ScreenOrientation
import com.dradario.gdpr.base.ConsentLevel
import com.dradario.gdpr.base.Labeled
import com.dradario.gdpr.base.LegalLinks
import com.dradario.inapplibrary.analytics.PurchaseLogger
import com.onesignal.OneSignal
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import io.flutter.app.FlutterApplication
import java.lang.ref.WeakReference
import ads.advt.analytics.EventLogger
import app.core.analytics.Analyst
import sdk.tools.analytics.AnalystBuilder
import analytics.amplitude.AmplitudeAnalytics
import analytics.appsflyer.AppsFlyerAnalytics
import app.analytics.facebook.FacebookAnalyst
import app.analytics.firebase.FirebaseAnalyst
import app.analytics.amplitude.AmplitudeAnalyst
import app.onesignal.NotificationOpenedHandler
import app.analytics.PurchaseAnalystWrapper
import app.analytics.PurchaseEventLogger
import app.analytics.bridge.AnalystAdapter
import app.analytics.firebase.FirebaseTokenInappLogger
import app.analytics.purchase.PurchaseInappLogger
import app.push.PushEventLogger
import app.push.PushStatusTracker
import analytics.yandex.YandexMetricaAnalytics
import analytics.yandex.isMainProcess
import sdk.tools.extensions.analytics.wrapAnalyst
import gdpr.adid.AdvertisingIdProvider
import app.analytics.AnalyticsProvider
import app.consent.ConsentHost
import app.consent.ConsentInitializer
import app.consent.status.ConsentSource
import app.analytics.purchase.PurchaseAnalyticsProvider

class BrainApplication : FlutterApplication(),
    AnalyticsProvider,
    PurchaseAnalyticsProvider,
    ConsentHost,
    ConsentSource {

    /**
     * Assigned only in main-process onCreate. Other classes can read it but cannot replace it.
     */
    var adEventLogger: EventLogger? = null
        private set

    /**
     * These three stay null until main-process onCreate assigns them. The getters that expose them
     * use !! and throw before then.
     */
    private var purchaseTracker: PurchaseAnalyticsTracker? = null
    private var inappPurchaseLogger: PurchaseLogger? = null
    private var advertisingIdProvider: AdvertisingIdProvider? = null
    /**
     * Fixed at STRICT and returned unchanged by accessMode.
     */
    private val consentMode: ConsentLevel = ConsentLevel.STRICT
    private val legalLinks: LegalLinks.DefaultLegalLinks = LegalLinks.DefaultLegalLinks

    /**
     * One shared instance: createAmplitudeModule passes it to the Amplitude module, and
     * MainActivity passes it to AmplitudePlugin, so both use the same filter.
     */
    val amplitudeEventFilter: AmplitudeEventFilter = AmplitudeEventFilter()

    /**
     * Built eagerly, but it only receives an analyst in onCreate through setAnalyst. MainActivity
     * exposes it as analytics.
     */
    val pluginBridge: EventLoggerAdapter = EventLoggerAdapter()

    private fun initYandexMetrica() {
        // The same key resource is passed again as the id of YandexMetricaAnalytics in
        // createAnalyticsCore.
        val key = getString(R.string.yandex_metrica_api_key)
        val metricaConfigBuilder: YandexMetricaConfig.Builder =
            YandexMetricaConfig.newConfigBuilder(key)
        val metricaConfig: YandexMetricaConfig = metricaConfigBuilder.build()

        YandexMetrica.activate(this, metricaConfig)
    }

    private fun initOneSignal(
        pushLogger: PushEventLogger
    ) {
        OneSignal.initWithContext(this)
        OneSignal.setAppId(getString(R.string.one_signal_id))
        OneSignal.setNotificationOpenedHandler(NotificationOpenedHandler(pushLogger))
        OneSignal.unsubscribeWhenNotificationsAreDisabled(true)
    }

    /**
     * loggingEnabled takes the consent value that createAnalyticsCore read once, so a later
     * consent change is not applied to this instance here.
     */
    private fun createAmplitudeModule(isConsentGiven: Boolean): AmplitudeAnalytics {
        return AmplitudeAnalytics(
            this,
            getString(R.string.amplitude_api_key),
            eventFilter = amplitudeEventFilter,
            loggingEnabled = isConsentGiven
        )
    }

    private fun createAppsFlyerModule(isConsentGiven: Boolean): AppsFlyerAnalytics {
        return AppsFlyerAnalytics(
            this,
            getString(R.string.apps_flyer_id),
            loggingEnabled = isConsentGiven
        )
    }

    /**
     * Takes no consent flag and always uses the production environment.
     */
    private fun createInhouseModule(): AmplitudeAnalyst {
        val environment: AmplitudeAnalyst.AmplitudeEnvironment =
            AmplitudeAnalyst.AmplitudeEnvironment.ProductionEnvironment
        val key: String = getString(R.string.dradario_inhouse_api_key)
        return AmplitudeAnalyst(this, key, environment)
    }

    private fun createAnalyticsCore(): PurchaseEventLogger {
        // Consent is read once, and the same Boolean goes to Amplitude, AppsFlyer, Firebase and
        // Facebook. Yandex and the in-house module get no consent flag.
        val isConsentGiven: Boolean = ConsentController.hasConsent()
        val appsFlyer: AppsFlyerAnalytics = createAppsFlyerModule(isConsentGiven)
        val builder = AnalystBuilder()
        builder.add(createAmplitudeModule(isConsentGiven))
        builder.add(YandexMetricaAnalytics(application = this, id = getString(R.string.yandex_metrica_api_key)))
        builder.add(FirebaseAnalyst(app = this, enabled = isConsentGiven))
        builder.add(FacebookAnalyst(context = this, enabled = isConsentGiven))
        // The same appsFlyer object is added twice: once directly and once wrapped in
        // AnalystAdapter.
        builder.add(appsFlyer)
        builder.add(AnalystAdapter(analyst = appsFlyer))
        builder.add(createInhouseModule())
        val mergedAnalyst: Analyst = builder.build()
        mergedAnalyst.setLoggingEnabled(false)

        // Inside the lambda, this is the merged analyst, so the application context has to be
        // named as this@BrainApplication.
        return wrapAnalyst(mergedAnalyst) {
            PurchaseAnalystWrapper(context = this@BrainApplication, wrappedAnalyst = this)
        }
    }

    /**
     * eventSink and purchaseAnalytics return the same tracker object, so events sent through
     * either one reach the same wrapped core.
     */
    override val eventSink: Analyst
        get() = purchaseAnalytics

    override val accessMode: ConsentLevel get() = consentMode

    override val billingInfo: PurchaseLogger get() = inappPurchaseLogger!!

    override val idProvider: Labeled get() = advertisingIdProvider!!

    override val appName: String get() = getString(R.string.app_name)

    override val purchaseAnalytics: PurchaseEventLogger
        get() = purchaseTracker!!

    override val appLegalInfo: LegalLinks.DefaultLegalLinks
        get() = legalLinks

    /**
     * Always false; no field or setting changes it.
     */
    override val isEnabled: Boolean
        get() = false

    override val resourceId: Int get() = R.style.ConsentTheme

    override fun onCreate() {
        super.onCreate()

        // Secondary processes only need AppMetrica.
        if (!this.isMainProcess()) {
            // Returning here leaves every manager below null in secondary processes, so
            // billingInfo, idProvider, purchaseAnalytics, eventSink and
            // MainActivity.eventLogger would throw through their !! there.
            return initYandexMetrica()
        }

        // Assigned before ConsentInitializer.initialize receives this, so idProvider no longer
        // throws from this point on.
        advertisingIdProvider = AdvertisingIdProvider(this)
        ConsentInitializer.initialize(this, ScreenOrientation.DefinedOrientation(activityOrientation = SCREEN_ORIENTATION_PORTRAIT))

        // Order matters here. Consent is initialized first because createAnalyticsCore reads it.
        // purchaseTracker must be set before inappPurchaseLogger, adEventLogger and the push logger are
        // built, since purchaseAnalytics and eventSink dereference it with !!.
        val core: PurchaseEventLogger = createAnalyticsCore()
        purchaseTracker = PurchaseAnalyticsTracker(core)
        // The plugin bridge receives the core directly, not the PurchaseAnalyticsTracker that
        // wraps it.
        pluginBridge.setAnalyst(core)
        // Two layers: PurchaseInappLogger writes to the tracker, and FirebaseTokenInappLogger
        // wraps it. billingInfo returns the outer layer.
        inappPurchaseLogger = FirebaseTokenInappLogger(baseInappPurchaseLogger = PurchaseInappLogger(purchaseAnalyst = purchaseAnalytics))

        // Also built on the tracker via eventSink. MainActivity.eventLogger reads this field.
        adEventLogger = AnalyticsEventLogger(analyst = eventSink)

        val pushLogger: PushEventLogger = PushStatusTracker(context = this, analyst = eventSink)
        // OneSignal is set up last, so the handler for opened notifications already has a push
        // logger that reaches the tracker.
        initOneSignal(pushLogger = pushLogger)
    }

    fun bindPluginProvider(stPluginProvider: EventTrackerProvider) {
        // Binding is skipped when purchaseTracker is still null. The activity is wrapped in a
        // WeakReference so this reference alone does not keep it from being collected.
        purchaseTracker?.setTrackerRef(WeakReference(stPluginProvider))
    }

}
