// Stand-in for the Facebook MoPub mediation adapter class FacebookRewardedVideo: MoPub is handed only its class name.
package com.mopub.mobileads;

public class FacebookRewardedVideo {
}
