package ads.advt.config

class FrequencyConfig(
    id: String,
    _isEnabled: Boolean,
    val frequencyCap: Int,
) : AdUnitConfig(id, _isEnabled)
