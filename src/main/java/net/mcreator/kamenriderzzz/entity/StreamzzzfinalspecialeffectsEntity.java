/*
 * Defines the effect entity reused by three finishers. One registered type carries all three, so
 * editing its name string or its 60 tick count changes how every one of those finishers looks.
 */
package net.mcreator.kamenriderzzz.entity;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Effect of the Stream, Projection and Machinery finishers; it lives 60 ticks.
 */
public class StreamzzzfinalspecialeffectsEntity extends AbstractZzzSpecialEffectEntity {
	public StreamzzzfinalspecialeffectsEntity(EntityType<StreamzzzfinalspecialeffectsEntity> type, Level world) {
		super(type, world, "streamzzzfinalspecialeffects", 60);
	}

	/**
	 * Resolves the deferred entity type at call time and forwards the coordinates and yaw
	 * unchanged to the inherited place helper. Only server-side code can call it.
	 */
	public static void spawn(ServerLevel level, double x, double y, double z, float yaw) {
		place(level, KamenRiderZzzModEntities.STREAMZZZFINALSPECIALEFFECTS.get(), x, y, z, yaw);
	}
}
