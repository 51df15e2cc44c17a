/*
 * Builds every app-wide object once, when constructed. Several constructor arguments are exposed
 * unchanged. The preference-backed state store, user id provider, version tracker, device info and
 * disk cache are created here from the Android context. The user id provider and version tracker
 * take their holders from the state store, so all three rely on the "st_prefs" file.
 */
package app.core.context

import android.content.Context
import app.analytics.AnalyticsSender
import app.cache.Cache
import app.cache.GsonDiskCache
import app.device.AppVersionTracker
import app.device.AppVersionTrackerImpl
import app.device.DeviceInfo
import app.device.DeviceInfoImpl
import app.device.UserIdProvider
import app.device.UuidUserIdProvider
import app.feature.FeatureToggle
import app.lifecycle.ActivityEvent
import app.logging.Logger
import g.h.g.t.config.ParamsProvider
import app.platform.PlatformHandler
import app.promo.enums.DeviceType
import app.promo.enums.Orientation
import app.state.AppStateStore
import io.reactivex.Observable
import prefs.holder.PrefsHolderFactory

/**
 * Property initializers run top to bottom. appStateStore must stay above userIdProvider and
 * appVersionTracker, which read it. Moved below them, it would still be null when they run.
 */
internal class AppDependenciesImpl(
    deviceType: DeviceType?,
    activityStateProvider: Observable<ActivityEvent>,
    override val context: Context,
    analyticsSender: AnalyticsSender,
    override val logger: Logger,
    promoOrientation: Orientation,
    billingController: FeatureToggle,
    userPropertiesProvider: ParamsProvider,
    crossPromo: PlatformHandler,
) : AppDependencies {

    override val activityState: Observable<ActivityEvent> = activityStateProvider

    override val analytics: AnalyticsSender = analyticsSender

    /**
     * A private preferences file named "st_prefs". It is opened once, for appStateStore.
     */
    private fun getPrefs() = context.getSharedPreferences("st_prefs", Context.MODE_PRIVATE)

    /**
     * PrefsHolderFactory wraps the preferences and exposes the userUuid, initialAppVersionName and
     * lastAppResetTime holders that the next two properties read.
     */
    override val appStateStore: AppStateStore = PrefsHolderFactory(getPrefs())

    /**
     * Gets its id storage from appStateStore.userUuid and owns none of its own.
     */
    override val userIdProvider: UserIdProvider =
        UuidUserIdProvider(appStateStore.userUuid)

    /**
     * Takes the first recorded version name and the last reset time as holders from the state
     * store, plus the context.
     */
    override val appVersionTracker: AppVersionTracker =
        AppVersionTrackerImpl(
            context = context,
            initialAppVersionNameHolder = appStateStore.initialAppVersionName,
            appResetTimeMillisHolder = appStateStore.lastAppResetTime
        )

    /**
     * deviceType may be null; it is passed on unchanged as deviceTypeOverride.
     */
    override val deviceInfo: DeviceInfo =
        DeviceInfoImpl(
            context = context,
            deviceTypeOverride = deviceType
        )

    override val orientation = promoOrientation

    /**
     * Disk cache built with the logger; ComponentDependenciesImpl hands it to HtmlBannerLoader.
     */
    override val cache: Cache = GsonDiskCache(context, logger)

    override val userProperties = userPropertiesProvider

    /**
     * The right side names the constructor parameter, not this property, because parameters shadow
     * properties inside initializers.
     */
    override val crossPromo = crossPromo

    override val billing: FeatureToggle = billingController
}
