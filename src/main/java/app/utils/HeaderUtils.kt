/*
 * Flattens OkHttp headers into a map for lookups by name.
 */
package app.utils

import okhttp3.Headers
import java.util.TreeMap

object HeaderUtils {

    /**
     * Header names are matched without regard to case, so "Etag" finds "ETag"; a repeated header
     * keeps its last value.
     */
    @JvmStatic
    fun toMap(headers: Headers): Map<String, String> {
        // A later name that differs only in case keeps the first spelling as the key but replaces
        // its value; keys come out in case-insensitive sorted order.
        val map = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER)
        headers.forEach { (name, value) -> map[name] = value }
        return map
    }
}
