package ads.advt.config

/**
 * Base settings for one ad unit: its id and whether it is enabled.
 */
open class AdUnitConfig(
    val id: String,
    enabled: Boolean,
) {
    val isEnabled = enabled
}
