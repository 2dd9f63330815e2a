/*
 * Spawns a ZEROBIKE entity, on the server only, one block above the given position, facing a
 * random direction.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.LevelAccessor;

/**
 * Placing the bike item summons a new motorcycle on top of the clicked block.
 */
public class ZerobikeitemsettingsProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z) {
		if (world instanceof ServerLevel _level) {
			// The y + 1 sets it on top of the clicked block; the spawn type marks it as summoned.
			Entity entityToSpawn = KamenRiderZzzModEntities.ZEROBIKE.get().spawn(_level, BlockPos.containing(x, y + 1, z), MobSpawnType.MOB_SUMMONED);
			// spawn can return null, so the yaw is set only when an entity came back.
			if (entityToSpawn != null) {
				entityToSpawn.setYRot(world.getRandom().nextFloat() * 360F);
			}
		}
	}
}
