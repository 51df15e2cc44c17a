// Stand-in for myTarget's com.my.target.common.MyTargetPrivacy: keeps the user's consent.
package com.my.target.common;

import android.util.Log;

public class MyTargetPrivacy {
    private static Boolean userConsent;

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
        Log.d("myTarget", "setUserConsent " + userConsent);
    }
}
