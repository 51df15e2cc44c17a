// Stand-in for the Unity Ads MoPub mediation adapter class UnityRewardedVideo: MoPub is handed only its class name.
package com.mopub.mobileads;

public class UnityRewardedVideo {
}
