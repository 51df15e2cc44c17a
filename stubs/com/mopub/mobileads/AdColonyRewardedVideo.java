// Stand-in for the AdColony MoPub mediation adapter class AdColonyRewardedVideo: MoPub is handed only its class name.
package com.mopub.mobileads;

public class AdColonyRewardedVideo {
}
