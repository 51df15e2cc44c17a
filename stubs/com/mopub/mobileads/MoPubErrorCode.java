// Stand-in for MoPub's com.mopub.mobileads.MoPubErrorCode: the codes this app maps and the stand-in reports.
package com.mopub.mobileads;

/**
 * Only these nine values exist here, so any other MoPub code cannot be reported by the stub.
 */
public enum MoPubErrorCode {
    NO_FILL("No ads found."),
    NETWORK_NO_FILL("Third-party network failed to provide an ad."),
    NETWORK_TIMEOUT("Third-party network failed to respond in a timely manner."),
    NETWORK_INVALID_STATE("Third-party network failed due to invalid internal state."),
    NO_CONNECTION("No internet connection detected."),
    INTERNAL_ERROR("Unable to serve ad due to invalid internal state."),
    UNSPECIFIED("Unspecified error."),
    MISSING_AD_UNIT_ID("Unable to serve ad due to missing or empty ad unit ID."),
    VIDEO_NOT_AVAILABLE("No video loaded for ad unit.");

    private final String message;

    MoPubErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
