// Stand-in for the Tapjoy MoPub mediation adapter class TapjoyRewardedVideo: MoPub is handed only its class name.
package com.mopub.mobileads;

public class TapjoyRewardedVideo {
}
