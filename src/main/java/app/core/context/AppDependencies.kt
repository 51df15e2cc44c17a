package app.core.context

import android.content.Context
import app.analytics.AnalyticsSender
import app.cache.Cache
import app.device.AppVersionTracker
import app.device.DeviceInfo
import app.device.UserIdProvider
import app.feature.FeatureToggle
import app.lifecycle.ActivityEvent
import app.logging.Logger
import g.h.g.t.config.ParamsProvider
import app.platform.PlatformHandler
import app.promo.enums.Orientation
import app.state.AppStateStore
import io.reactivex.Observable

/**
 * Holds all dependencies required for the SDK.
 */
interface AppDependencies {
    /**
     * The type, not the name, tells what each property holds. For example, deviceInfo is a
     * UserIdProvider and promoConfig is a DeviceInfo.
     */
    val orientation: Orientation
    val activityState: Observable<ActivityEvent>
    val analytics: AnalyticsSender
    val logger: Logger
    val context: Context
    val userProperties: ParamsProvider
    val platformInfo: AppStateStore
    val deviceInfo: UserIdProvider
    val promoStorage: AppVersionTracker
    val promoConfig: DeviceInfo
    val rewards: Cache
    val crossPromo: PlatformHandler
    val billing: FeatureToggle
}
