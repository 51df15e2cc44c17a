/*
 * Copies each map entry into a Bundle as a string, for the Facebook and Firebase analysts.
 */
package app.analytics.facebook

import android.os.Bundle

internal fun Map<String, String>.toBundle(): Bundle {
    val bundle = Bundle()
    forEach { entry ->
        bundle.putString(entry.key, entry.value)
    }
    return bundle
}
