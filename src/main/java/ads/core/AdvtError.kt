/*
 * Lists the errors passed to AdvtListener, each with a readable message. Only the cases that also
 * implement AdvtFailure count as failures: custom, unknown, invalid state, network and no ads.
 */
package ads.core

sealed class AdvtError(open val message: String) {

    data class Custom(override val message: String) : AdvtError(message), AdvtFailure

    object UnknownError : AdvtError("Unknown error."), AdvtFailure

    object InvalidStateError : AdvtError("Unable to serve ad due to invalid internal state."),
        AdvtFailure

    object NetworkError : AdvtError("Network error."), AdvtFailure

    object NoAdsFoundError : AdvtError("No ads found."), AdvtFailure

    object SdkNotInitializedError : AdvtError("Sdk is not initialized.")

    object AdvtInactiveError : AdvtError("Advt is no active.")

    object ImpressionLimitError : AdvtError("Advt impression limit is exceeded.")
}
