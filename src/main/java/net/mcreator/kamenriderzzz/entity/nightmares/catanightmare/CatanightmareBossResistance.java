package net.mcreator.kamenriderzzz.entity.nightmares.catanightmare;

import net.mcreator.kamenriderzzz.entity.CatanightmareEntity;
import net.minecraft.world.entity.Entity;

/**
 * 日本語: Catanightmare がボス耐性の対象かどうかを判定します。
 * English: Determines whether an entity receives the Catanightmare boss
 * resistances.
 */
public final class CatanightmareBossResistance {
    /** 時間停止への適応を始める経過時間。 */
    public static final int TIME_SLOW_ADAPT_TICKS = 120;

    /** 重力操作の制限時間。 */
    public static final int GRAVITY_CONTROL_LIMIT_TICKS = 100;

    private CatanightmareBossResistance() {
    }

    /**
     * Only the concrete boss entity type qualifies; subclasses of CatanightmareEntity also pass
     * this instanceof test.
     */
    public static boolean applies(Entity entity) {
        return entity instanceof CatanightmareEntity;
    }
}
