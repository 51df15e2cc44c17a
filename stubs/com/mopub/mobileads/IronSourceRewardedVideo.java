// Stand-in for the ironSource MoPub mediation adapter class IronSourceRewardedVideo: MoPub is handed only its class name.
package com.mopub.mobileads;

public class IronSourceRewardedVideo {
}
