// Stand-in for the Verizon MoPub mediation adapter class VerizonRewardedVideo: MoPub is handed only its class name.
package com.mopub.mobileads;

public class VerizonRewardedVideo {
}
