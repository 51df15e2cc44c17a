/*
 * Two tables with identical contents map PlacementTypeEntity ordinals to case numbers, FIXED_SET 1
 * and REPEATED 2. They are filled once when the class initializes, and any other constant reads 0.
 */
package app.campaign.mapper;

import com.dradario.custompromos.config.entities.data.placement.PlacementTypeEntity;

public final class PlacementSwitchMap {
    public static final int[] $SwitchMap$com$dradario$custompromos$config$entities$data$placement$PlacementTypeEntity = new int[PlacementTypeEntity.values().length];
    public static final int[] $SwitchMap$com$dradario$custompromos$config$entities$data$placement$PlacementTypeEntity$;

    static {
        PlacementTypeEntity fixedSet = PlacementTypeEntity.FIXED_SET;
        $SwitchMap$com$dradario$custompromos$config$entities$data$placement$PlacementTypeEntity[fixedSet.ordinal()] = 1;
        PlacementTypeEntity repeated = PlacementTypeEntity.REPEATED;
        $SwitchMap$com$dradario$custompromos$config$entities$data$placement$PlacementTypeEntity[repeated.ordinal()] = 2;
        // Assigned in the static block because the field is final without an initializer. It
        // reuses the local constants, so both tables index the same ordinals.
        $SwitchMap$com$dradario$custompromos$config$entities$data$placement$PlacementTypeEntity$ = new int[PlacementTypeEntity.values().length];
        $SwitchMap$com$dradario$custompromos$config$entities$data$placement$PlacementTypeEntity$[fixedSet.ordinal()] = 1;
        $SwitchMap$com$dradario$custompromos$config$entities$data$placement$PlacementTypeEntity$[repeated.ordinal()] = 2;
    }
}
