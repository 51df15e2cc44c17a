/*
 * Exposes the app's version code and name, a saved first version name, and whole days since a
 * stored reset time.
 */
package app.device

interface AppVersionTracker {
    val versionCode: Int

    val daysSinceReset: Int

    fun initResetTime()

    val savedVersionName: String

    fun saveVersionName()

    val versionName: String
}
