// Stand-in for the myTarget MoPub mediation adapter class MyTargetMopubCustomEventRewardedVideo: MoPub is handed only its class name.
package com.mopub.mobileads;

public class MyTargetMopubCustomEventRewardedVideo {
}
