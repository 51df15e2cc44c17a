/*
 * Supplies extras for the Pangle adapter placement, sending the constructor id as "app_id". The
 * enabled flag goes only to the inherited handler.
 */
package ads.network.pangle

import ads.adapter.AdExtrasProvider
import com.mopub.mobileads.PangleAdapterConfiguration

class PangleConfiguration(private val id: String) : AdExtrasProvider {
    override val placement: String = PangleAdapterConfiguration::class.java.name

    override fun setAdEnabled(value: Boolean) {
        super.setAdEnabled(value)
    }

    override fun getExtras(): Map<String, String> =
        mapOf(
            "app_id" to id,
        )
}
