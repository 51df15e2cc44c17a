/*
 * Uses the InMobi rewarded custom event class name as its placement. On each ad-enable change it
 * also writes the flag into InMobi's GDPR consent dictionary.
 */
package ads.inmobi

import ads.adapter.AdExtrasProvider
import com.mopub.mobileads.InMobiGDPR
import com.mopub.mobileads.InMobiRewardedCustomEvent

object InMobiNetwork : AdExtrasProvider {
    private val className = InMobiRewardedCustomEvent::class.java.name

    override val placement: String
        get() = className

    override fun setAdEnabled(enabled: Boolean) {
        super.setAdEnabled(enabled)
        // If the dictionary is null, the flag is not stored anywhere.
        InMobiGDPR.getGDPRConsentDictionary()?.run {
            put("gdpr_consent_available", enabled)
        }
    }
}
