/*
 * Ad placement contract: extras default to an empty map, and enabling does nothing.
 */
package ads.adapter

interface AdExtrasProvider {
    val placement: String
    fun getExtras() = emptyMap<String, String>()
    fun setAdEnabled(isEnabled: Boolean) {}
}
