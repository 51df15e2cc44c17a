// Stand-in for the AppsFlyer SDK's AppsFlyerConversionListener (com.appsflyer:af-android-sdk 5.x):
// conversion data comes from AppsFlyer's servers, which the stand-in has none of, so it is never
// called and holds no members.
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
