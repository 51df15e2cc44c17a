// Stand-in for the Google AdMob MoPub mediation adapter class GooglePlayServicesRewardedVideo: MoPub is handed only its class name.
package com.mopub.mobileads;

public class GooglePlayServicesRewardedVideo {
}
