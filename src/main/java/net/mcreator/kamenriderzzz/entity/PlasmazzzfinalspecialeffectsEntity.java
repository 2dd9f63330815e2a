/*
 * Defines a finisher visual effect whose ticking and removal come from
 * AbstractZzzSpecialEffectEntity. This subclass supplies only a name string, a tick count and a
 * spawn helper for the server.
 */
package net.mcreator.kamenriderzzz.entity;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Effect of the Plasma finisher; it lives 60 ticks.
 */
public class PlasmazzzfinalspecialeffectsEntity extends AbstractZzzSpecialEffectEntity {
	public PlasmazzzfinalspecialeffectsEntity(EntityType<PlasmazzzfinalspecialeffectsEntity> type, Level world) {
		super(type, world, "plasmazzzfinalspecialeffects", 60);
	}

	/**
	 * Looks up the registered entity type on each call and passes it on with the position and yaw
	 * unchanged, so call this only after entity registration has run.
	 */
	public static void spawn(ServerLevel level, double x, double y, double z, float yaw) {
		place(level, KamenRiderZzzModEntities.PLASMAZZZFINALSPECIALEFFECTS.get(), x, y, z, yaw);
	}
}
