// Stand-in for the Vungle MoPub mediation adapter class VungleRewardedVideo: MoPub is handed only its class name.
package com.mopub.mobileads;

public class VungleRewardedVideo {
}
