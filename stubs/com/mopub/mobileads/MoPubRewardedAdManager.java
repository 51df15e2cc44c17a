// Stand-in for MoPub's com.mopub.mobileads.MoPubRewardedAdManager: holds the rewarded ad data.
package com.mopub.mobileads;

class MoPubRewardedAdManager {
    private static final RewardedAdData rewardedAdData = new RewardedAdData();

    static RewardedAdData getRewardedAdData() {
        return rewardedAdData;
    }
}
