/*
 * Registers the Fyber adapter configuration class name as its placement and passes the Fyber app
 * id as its only extra, under the key appID. On each ad-enable change it runs the inherited
 * handling and then has the adapter refresh its GDPR consent status from MoPub.
 */
package ads.fyber

import ads.adapter.AdExtrasProvider
import com.fyber.mediation.mopub.FyberAdapterConfiguration

class FyberNetwork(
    private val fyberAppId: String
) : AdExtrasProvider {

    private val className = FyberAdapterConfiguration::class.java.name

    override val placement: String
        get() = className

    override fun getExtras(): Map<String, String> =
        mapOf("appID" to fyberAppId)

    override fun setAdEnabled(enabled: Boolean) {
        super.setAdEnabled(enabled)
        FyberAdapterConfiguration.updateGdprConsentStatusFromMopub()
    }
}
