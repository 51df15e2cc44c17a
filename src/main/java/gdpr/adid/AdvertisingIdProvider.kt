/*
 * Exposes the device's advertising id as a label, fetched from Google Play services on every read.
 * Failures become fixed marker strings rather than exceptions. The Play services client throws
 * IllegalStateException when called on the main thread, and here that yields internal_error.
 */
package gdpr.adid

import android.content.Context
import com.dradario.gdpr.base.Labeled
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException

class AdvertisingIdProvider(
    private val context: Context
) : Labeled {

    override val label: String
        get() = try {
            // A null id gives id_is_null; IOException and IllegalStateException both give
            // internal_error, so callers cannot tell them apart.
            AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: "id_is_null"
        } catch (e: GooglePlayServicesNotAvailableException) {
            "google_play_services_not_available"
        } catch (e: GooglePlayServicesRepairableException) {
            "google_play_repair_needed"
        } catch (e: IOException) {
            "internal_error"
        } catch (e: IllegalStateException) {
            "internal_error"
        }
}
