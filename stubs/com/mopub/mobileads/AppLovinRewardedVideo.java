// Stand-in for the AppLovin MoPub mediation adapter class AppLovinRewardedVideo: MoPub is handed only its class name.
package com.mopub.mobileads;

public class AppLovinRewardedVideo {
}
