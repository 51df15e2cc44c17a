/*
 * Reads the installed app's version from the package manager and keeps two first-seen values in
 * injected accessors: a reset timestamp and a version name. initResetTime and saveVersionName
 * write only while their accessor holds null, so repeated calls keep the first value stored. Until
 * those writes happen, readers fall back to the current time or the current version name. Every
 * version read queries the package manager again rather than caching PackageInfo.
 */
package app.device

import android.content.Context
import android.content.pm.PackageInfo
import app.state.ValueAccessor
import java.util.concurrent.TimeUnit

class AppVersionTrackerImpl(
    private val context: Context,
    private val initialAppVersionNameHolder: ValueAccessor<String?>,
    private val appResetTimeMillisHolder: ValueAccessor<Long?>
) : AppVersionTracker {

    /**
     * While unset this falls back to now, so daysSinceReset reads 0 before initResetTime has run.
     */
    val resetTimeMillis: Long
        get() = appResetTimeMillisHolder.value ?: System.currentTimeMillis()

    override fun initResetTime() {
        if (appResetTimeMillisHolder.value == null) {
            appResetTimeMillisHolder.value = System.currentTimeMillis()
        }
    }

    override val versionCode: Int
        get() = appPackageInfo.versionCode

    override val daysSinceReset: Int
        get() {
            val timeSinceReset = System.currentTimeMillis() - resetTimeMillis
            // toDays truncates toward zero: 47 hours since reset gives 1, not 2.
            return TimeUnit.MILLISECONDS.toDays(timeSinceReset).toInt()
        }

    /**
     * Returns the stored first version name, or the current one if saveVersionName has not run
     * yet.
     */
    override val savedVersionName: String
        get() = initialAppVersionNameHolder.value ?: versionName

    override fun saveVersionName() {
        if (initialAppVersionNameHolder.value == null) {
            initialAppVersionNameHolder.value = versionName
        }
    }

    override val versionName: String
        get() = appPackageInfo.versionName!!

    /**
     * Flags 0 requests no optional sections, only the basic package fields used here.
     */
    private val appPackageInfo: PackageInfo
        get() = context.packageManager.getPackageInfo(appPackageName, 0)

    val appPackageName: String
        get() = context.packageName
}
