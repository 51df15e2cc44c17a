// Stand-in for MoPub's com.mopub.common.privacy.PersonalInfoManager: keeps the user's consent and
// tells the subscribed listeners of each change. Its consent dialog opens nothing.
package com.mopub.common.privacy;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoManager {
    private ConsentStatus status = ConsentStatus.UNKNOWN;
    private final List<ConsentStatusChangeListener> listeners = new ArrayList<>();

    public void grantConsent() {
        setStatus(ConsentStatus.EXPLICIT_YES);
    }

    public void revokeConsent() {
        setStatus(ConsentStatus.EXPLICIT_NO);
    }

    public boolean canCollectPersonalInformation() {
        // True only for EXPLICIT_YES; MoPub also answers true where GDPR does not apply to the
        // user.
        return status == ConsentStatus.EXPLICIT_YES;
    }

    public void subscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public boolean shouldShowConsentDialog() {
        return status == ConsentStatus.UNKNOWN;
    }

    public void loadConsentDialog(ConsentDialogListener listener) {
        Log.d("MoPub", "loadConsentDialog");
        // Always reports loaded; MoPub can report onConsentDialogLoadFailed.
        new Handler(Looper.getMainLooper()).post(listener::onConsentDialogLoaded);
    }

    public boolean showConsentDialog() {
        Log.d("MoPub", "showConsentDialog");
        return false;
    }

    private void setStatus(ConsentStatus newStatus) {
        final ConsentStatus old = status;
        status = newStatus;
        Log.d("MoPub", "consent " + old + " -> " + newStatus);
        if (old != newStatus) {
            for (ConsentStatusChangeListener listener : new ArrayList<>(listeners)) {
                listener.onConsentStateChange(old, newStatus, canCollectPersonalInformation());
            }
        }
    }
}
