/*
 * Immutable key with optional string parameters, built only through create; @JvmOverloads gives
 * Java a key-only overload.
 */
package app.events

class PromoTag private constructor(val key: String, val params: Map<String, String>?) {
        companion object {
            @JvmStatic
            @JvmOverloads
            fun create(key: String, params: Map<String, String>? = null): PromoTag {
                return PromoTag(key, params)
            }
        }
    }
