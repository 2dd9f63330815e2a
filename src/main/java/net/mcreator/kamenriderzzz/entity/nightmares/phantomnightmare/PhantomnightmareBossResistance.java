/*
 * Holds two tick limits for the Phantom boss, 120 and 100 ticks (6 and 5 seconds at 20 ticks per
 * second), and tests whether an entity is that boss.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.phantomnightmare;

import net.mcreator.kamenriderzzz.entity.PhantomnightmareEntity;
import net.minecraft.world.entity.Entity;

public final class PhantomnightmareBossResistance {

	public static final int TIME_SLOW_ADAPT_TICKS = 6 * 20;
	public static final int GRAVITY_CONTROL_LIMIT_TICKS = 5 * 20;

	private PhantomnightmareBossResistance() {
	}

	public static boolean applies(Entity entity) {
		return entity instanceof PhantomnightmareEntity;
	}
}
