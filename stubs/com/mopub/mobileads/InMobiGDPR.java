// Stand-in for the InMobi MoPub adapter's com.mopub.mobileads.InMobiGDPR: the GDPR consent
// dictionary that the adapter hands to the InMobi SDK.
package com.mopub.mobileads;

import org.json.JSONObject;

public class InMobiGDPR {
    private static final JSONObject consentDictionary = new JSONObject();

    public static JSONObject getGDPRConsentDictionary() {
        return consentDictionary;
    }
}
