/*
 * Defines the effect entity shared by two finishers. The base class does all the work, and this
 * subclass only fixes the name string, the 60 tick count and a server-side spawn shortcut.
 */
package net.mcreator.kamenriderzzz.entity;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Effect of the Wonder and Gravity finishers; it lives 60 ticks.
 */
public class WonderzzzfinalspecialeffectsEntity extends AbstractZzzSpecialEffectEntity {
	public WonderzzzfinalspecialeffectsEntity(EntityType<WonderzzzfinalspecialeffectsEntity> type, Level world) {
		super(type, world, "wonderzzzfinalspecialeffects", 60);
	}

	/**
	 * Looks up the registered type on each call and passes the position and yaw through unchanged,
	 * so call it only after registration has run.
	 */
	public static void spawn(ServerLevel level, double x, double y, double z, float yaw) {
		place(level, KamenRiderZzzModEntities.WONDERZZZFINALSPECIALEFFECTS.get(), x, y, z, yaw);
	}
}
