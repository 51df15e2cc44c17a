package app.inapp.switchmap;

import com.dradario.inapplibrary.m;

public final class LegalSwitchMap {
    public static final int[] $SwitchMap$com$dradario$inapplibrary$m$b = new int[m.b.values().length];

    static {
        // Only LEGAL gets a case number; every other m.b constant reads 0.
        $SwitchMap$com$dradario$inapplibrary$m$b[m.b.LEGAL.ordinal()] = 1;
    }
}
