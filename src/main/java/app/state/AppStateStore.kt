/*
 * Maps app state onto preference keys and hands out accessors; each property read calls a subclass
 * factory anew, so nothing is cached here.
 */
package app.state

import app.events.LifecycleEvent
import app.events.PromoTag

abstract class AppStateStore {
    val appVersion: ValueAccessor<Int>
        get() = getIntPreference("app_version")

    val initialAppVersionName: ValueAccessor<String?>
        get() = getStringPreference("initial_app_version_name")

    val userUuid: ValueAccessor<String?>
        get() = getStringPreference("user_uuid")

    val lastAppResetTime: ValueAccessor<Long?>
        get() = getNullableLongPreference("last_app_reset_time_millis")

    /**
     * The key is suffixed with limitId, so limitId "daily" gives limit_action_time_holder_daily.
     */
    fun getLimitActionTime(limitId: String): ValueAccessor<Long> =
        getLongPreference("limit_action_time_holder_$limitId")

    fun getLimitCounter(limitId: String): ValueAccessor<Int> =
        getIntPreference("limit_counter_$limitId")

    /**
     * Counts by the event's PromoTag, so events mapping to the same tag key share
     * one counter.
     */
    fun getEventCounter(event: LifecycleEvent): ValueAccessor<Int> =
        getEventKeyCounter(event.tag)

    /**
     * This shares the limit_counter_ prefix with getLimitCounter, so a tag key equal to some
     * limitId reads and writes that same counter.
     */
    fun getEventKeyCounter(event: PromoTag): ValueAccessor<Int> =
        getIntPreference("limit_counter_${event.key}")

    /**
     * Subclasses choose the storage, and the names passed here are already the full keys.
     */
    abstract fun getLongPreference(key: String): ValueAccessor<Long>
    abstract fun getNullableLongPreference(key: String): ValueAccessor<Long?>
    abstract fun getIntPreference(key: String): ValueAccessor<Int>
    abstract fun getStringPreference(key: String): ValueAccessor<String?>
}
