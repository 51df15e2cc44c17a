/*
 * Exposes the GdprTheme style resource id as a constant.
 */
package com.dradario.gdpr.android;

public final class StringIds {
    public static final int defaultThemeId = R.style.GdprTheme;
}
