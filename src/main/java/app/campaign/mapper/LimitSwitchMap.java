/*
 * One table maps LimitTypeEntity ordinals to case numbers: IMPRESSIONS 1, ACCEPTS 2, DECLINES 3
 * and FREQUENCY 4. It is set once at class initialization, and any other constant reads 0.
 */
package app.campaign.mapper;

import com.dradario.custompromos.config.entities.data.limit.LimitTypeEntity;

public final class LimitSwitchMap {
    /**
     * Indexed by ordinal, so its length must track the enum's constant count, which values()
     * supplies.
     */
    public static final int[] $SwitchMap$com$dradario$custompromos$config$entities$data$limit$LimitTypeEntity = new int[LimitTypeEntity.values().length];

    static {
        $SwitchMap$com$dradario$custompromos$config$entities$data$limit$LimitTypeEntity[LimitTypeEntity.IMPRESSIONS.ordinal()] = 1;
        $SwitchMap$com$dradario$custompromos$config$entities$data$limit$LimitTypeEntity[LimitTypeEntity.ACCEPTS.ordinal()] = 2;
        $SwitchMap$com$dradario$custompromos$config$entities$data$limit$LimitTypeEntity[LimitTypeEntity.DECLINES.ordinal()] = 3;
        $SwitchMap$com$dradario$custompromos$config$entities$data$limit$LimitTypeEntity[LimitTypeEntity.FREQUENCY.ordinal()] = 4;
    }
}
