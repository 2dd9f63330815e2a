/*
 * Cata finisher effect: the constructor fixes its texture and its 60-tick life, and spawn places
 * it at a point facing a yaw through the base helper.
 */
package net.mcreator.kamenriderzzz.entity;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Effect of the Cata finisher; it lives 60 ticks.
 */
public class CatazzzfinalspecialeffectsEntity extends AbstractZzzSpecialEffectEntity {
	public CatazzzfinalspecialeffectsEntity(EntityType<CatazzzfinalspecialeffectsEntity> type, Level world) {
		super(type, world, "catazzzfinalspecialeffects", 60);
	}

	public static void spawn(ServerLevel level, double x, double y, double z, float yaw) {
		// The placed entity is not returned, so callers only fire the effect.
		place(level, KamenRiderZzzModEntities.CATAZZZFINALSPECIALEFFECTS.get(), x, y, z, yaw);
	}
}
