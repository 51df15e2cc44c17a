/*
 * Builds one string from the display metrics of the given context's resources; the values are read
 * on each call and never cached.
 */
package app.analytics

import android.content.Context

/**
 * The device screen as sent with the first-launch event.
 */
internal object ScreenInfo {

    /**
     * Width x height in pixels and the density bucket, e.g. "1080x1920@420dpi".
     */
    fun getScreen(context: Context): String {
        val metrics = context.resources.displayMetrics
        return "${metrics.widthPixels}x${metrics.heightPixels}@${metrics.densityDpi}dpi"
    }
}
