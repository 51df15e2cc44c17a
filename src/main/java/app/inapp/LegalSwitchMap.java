package app.inapp;

import com.dradario.inapplibrary.Product;

public final class LegalSwitchMap {
    public static final int[] $SwitchMap$com$dradario$inapplibrary$Product$LegalityState = new int[Product.LegalityState.values().length];

    static {
        // Only LEGAL gets a case number; every other LegalityState constant reads 0.
        $SwitchMap$com$dradario$inapplibrary$Product$LegalityState[Product.LegalityState.LEGAL.ordinal()] = 1;
    }
}
