/*
 * Three lookup tables translate an AdvtType constant's ordinal into a small case number. They are
 * filled once when the class initializes. Code that switches on the enum reads
 * table[value.ordinal()] and branches on the number. Any constant not named below reads 0.
 */
package ads.advt.analytics;

import ads.core.AdvtType;

public final class AdTypeSwitchMap {
    public static final int[] $SwitchMap$app$core$ads$advt$AdType = new int[AdvtType.values().length];
    public static final int[] $SwitchMap$app$core$ads$advt$AdType$;
    public static final int[] $SwitchMap$app$core$ads$advt$AdType$$;

    static {
        AdvtType banner = AdvtType.BANNER;
        $SwitchMap$app$core$ads$advt$AdType[banner.ordinal()] = 1;
        AdvtType rewardedVideo = AdvtType.REWARDED_VIDEO;
        $SwitchMap$app$core$ads$advt$AdType[rewardedVideo.ordinal()] = 2;
        AdvtType interstitial = AdvtType.INTERSTITIAL;
        $SwitchMap$app$core$ads$advt$AdType[interstitial.ordinal()] = 3;
        $SwitchMap$app$core$ads$advt$AdType$ = new int[AdvtType.values().length];
        $SwitchMap$app$core$ads$advt$AdType$[banner.ordinal()] = 1;
        $SwitchMap$app$core$ads$advt$AdType$[rewardedVideo.ordinal()] = 2;
        $SwitchMap$app$core$ads$advt$AdType$[interstitial.ordinal()] = 3;
        $SwitchMap$app$core$ads$advt$AdType$$ = new int[AdvtType.values().length];
        $SwitchMap$app$core$ads$advt$AdType$$[banner.ordinal()] = 1;
        // Unlike the first two tables, this one numbers INTERSTITIAL 2 and REWARDED_VIDEO 3, so
        // the tables cannot be swapped for one another.
        $SwitchMap$app$core$ads$advt$AdType$$[interstitial.ordinal()] = 2;
        $SwitchMap$app$core$ads$advt$AdType$$[rewardedVideo.ordinal()] = 3;
    }
}
