package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;

/**
 * Runs every tick while a feather arrow flies freely: it leaves the Wing trail behind it.
 */
public class WingarrowsettingsProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z) {
		// Sent from the server only: 3 particles per call in a 0.05 spread, with speed 0.
		if (world instanceof ServerLevel _level)
			_level.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), x, y, z, 3, 0.05, 0.05, 0.05, 0);
	}
}
