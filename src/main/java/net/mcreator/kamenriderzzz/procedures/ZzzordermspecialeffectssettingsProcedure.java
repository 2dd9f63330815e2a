/*
 * Schedules the given entity to be discarded 42 ticks later, and only on the server side.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class ZzzordermspecialeffectssettingsProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		KamenRiderZzzMod.queueServerWork(42, () -> {
			if (!entity.level().isClientSide())
				entity.discard();
		});
	}
}
