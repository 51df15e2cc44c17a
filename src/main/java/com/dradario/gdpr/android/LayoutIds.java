package com.dradario.gdpr.android;

public final class LayoutIds {
    /**
     * These are compile-time constants, so callers get the values inlined and must be recompiled
     * if they change.
     */
    public static final int firstLayoutId = 2130968634;
    public static final int secondLayoutId = 2130968635;
}
