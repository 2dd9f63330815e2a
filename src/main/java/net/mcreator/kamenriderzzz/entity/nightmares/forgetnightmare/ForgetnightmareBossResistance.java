package net.mcreator.kamenriderzzz.entity.nightmares.forgetnightmare;

import net.mcreator.kamenriderzzz.entity.ForgetnightmareEntity;
import net.minecraft.world.entity.Entity;

/**
 * Tells the time-slow, gravity and push skills that an entity gets the Forget nightmare's boss
 * resistances.
 */
public final class ForgetnightmareBossResistance {
	private ForgetnightmareBossResistance() {
	}

	/**
	 * True for a ForgetnightmareEntity instance, subclasses included.
	 */
	public static boolean applies(Entity entity) {
		// A plain type check, so subclasses inherit the resistances and a null entity gives false.
		return entity instanceof ForgetnightmareEntity;
	}
}
