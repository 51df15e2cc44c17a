package app.inapp.product.switchmap;

import com.dradario.inapplibrary.m;

public final class ProductTypeSwitchMap {
    /**
     * Sized from values(), so an added m.a constant still fits in the array and reads 0.
     */
    public static final int[] $SwitchMap$com$dradario$inapplibrary$m$a = new int[m.a.values().length];

    static {
        $SwitchMap$com$dradario$inapplibrary$m$a[m.a.NON_CONSUMABLE.ordinal()] = 1;
        $SwitchMap$com$dradario$inapplibrary$m$a[m.a.CONSUMABLE.ordinal()] = 2;
        $SwitchMap$com$dradario$inapplibrary$m$a[m.a.SUBSCRIPTION.ordinal()] = 3;
    }
}
