// Stand-in for MoPub's com.mopub.common.MoPubReward: the reward a completed rewarded video grants.
package com.mopub.common;

/**
 * Only success and toString here; MoPub's class also has getLabel, getAmount, isSuccessful and
 * failure.
 */
public class MoPubReward {
    private final String label;
    private final int amount;

    private MoPubReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    public static MoPubReward success(String label, int amount) {
        return new MoPubReward(label, amount);
    }

    @Override
    public String toString() {
        return amount + " " + label;
    }
}
