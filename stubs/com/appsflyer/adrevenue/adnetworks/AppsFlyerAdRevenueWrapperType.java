// Stand-in for AppsFlyer ad revenue's AppsFlyerAdRevenueWrapperType: the ad networks it can wrap.
package com.appsflyer.adrevenue.adnetworks;

public enum AppsFlyerAdRevenueWrapperType {
    MOPUB,
}
