// Stand-in for the InMobi MoPub mediation adapter class InMobiRewardedCustomEvent: MoPub is handed only its class name.
package com.mopub.mobileads;

public class InMobiRewardedCustomEvent {
}
