package ads.advt.config

/**
 * Ad unit settings extended with a raw frequency cap, normalized by AdConfig.frequencyCap.
 */
class FrequencyConfig(
    id: String,
    enabled: Boolean,
    val frequencyCap: Int,
) : AdUnitConfig(id, enabled)
