/*
 * Declares the app-wide objects that components reach through DependencyProvider.parent: Android
 * context, logging, analytics, persisted state, device and version data, cache and configuration
 * values. AppDependenciesImpl supplies one set, which ComponentDependenciesImpl and
 * ParserRegistryImpl read from.
 */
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
    val orientation: Orientation
    /**
     * Stream of activity lifecycle events; AppDependenciesImpl passes on the observable it is
     * given.
     */
    val activityState: Observable<ActivityEvent>
    val analytics: AnalyticsSender
    val logger: Logger
    val context: Context
    val userProperties: ParamsProvider
    val appStateStore: AppStateStore
    val userIdProvider: UserIdProvider
    val appVersionTracker: AppVersionTracker
    val deviceInfo: DeviceInfo
    val cache: Cache
    val crossPromo: PlatformHandler
    val billing: FeatureToggle
}
