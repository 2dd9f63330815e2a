/*
 * Passes the entity to MidnightTeleManager.trigger only when it is a ServerPlayer; clients and
 * non-player entities do nothing.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.skills.midnight.midnighttele.MidnightTeleManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class Midnightskill1Procedure {

	public static void execute(LevelAccessor world, Entity entity) {
		if (entity instanceof ServerPlayer player) {
			MidnightTeleManager.trigger(player);
		}
	}
}
