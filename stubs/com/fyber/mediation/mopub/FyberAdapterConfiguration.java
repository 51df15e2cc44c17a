// Stand-in for Fyber's MoPub adapter configuration (FyberAdapterConfiguration): passes MoPub's
// consent on to the Fyber SDK, which here only logs it.
package com.fyber.mediation.mopub;

import android.util.Log;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;

public class FyberAdapterConfiguration {
    public static void updateGdprConsentStatusFromMopub() {
        final PersonalInfoManager manager = MoPub.getPersonalInformationManager();
        if (manager != null) {
            Log.d("Fyber", "setGdprConsent " + manager.canCollectPersonalInformation());
        }
    }
}
