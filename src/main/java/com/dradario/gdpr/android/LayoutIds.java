/*
 * Exposes the consent dialog and consent item layout resource ids as constants.
 */
package com.dradario.gdpr.android;

public final class LayoutIds {
    public static final int dialogConsentLayoutId = R.layout.dialog_consent;
    public static final int viewConsentItemLayoutId = R.layout.view_consent_item;
}
