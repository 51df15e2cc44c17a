package app.inapp.product;

import com.dradario.inapplibrary.Product;

public final class ProductTypeSwitchMap {
    /**
     * Sized from values(), so an added ProductType constant still fits in the array and reads 0.
     */
    public static final int[] $SwitchMap$com$dradario$inapplibrary$Product$ProductType = new int[Product.ProductType.values().length];

    static {
        $SwitchMap$com$dradario$inapplibrary$Product$ProductType[Product.ProductType.NON_CONSUMABLE.ordinal()] = 1;
        $SwitchMap$com$dradario$inapplibrary$Product$ProductType[Product.ProductType.CONSUMABLE.ordinal()] = 2;
        $SwitchMap$com$dradario$inapplibrary$Product$ProductType[Product.ProductType.SUBSCRIPTION.ordinal()] = 3;
    }
}
