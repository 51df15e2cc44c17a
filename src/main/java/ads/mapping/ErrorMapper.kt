package ads.mapping

import ads.core.AdvtError
import com.mopub.mobileads.MoPubErrorCode

/**
 * Any code not listed becomes an AdvtError.Custom whose message is the enum's toString() text.
 */
fun MoPubErrorCode.mapToAdvtError(): AdvtError {
    return when (this) {
        // NETWORK_NO_FILL counts as a network error, while plain NO_FILL maps to NoAdsFoundError.
        MoPubErrorCode.NETWORK_INVALID_STATE,
        MoPubErrorCode.NETWORK_NO_FILL,
        MoPubErrorCode.NETWORK_TIMEOUT,
        MoPubErrorCode.NO_CONNECTION,
        -> AdvtError.NetworkError
        MoPubErrorCode.INTERNAL_ERROR -> AdvtError.InvalidStateError
        MoPubErrorCode.NO_FILL -> AdvtError.NoAdsFoundError
        MoPubErrorCode.UNSPECIFIED -> AdvtError.UnknownError
        else ->
            AdvtError.Custom(
                message = this.toString(),
            )
    }
}
