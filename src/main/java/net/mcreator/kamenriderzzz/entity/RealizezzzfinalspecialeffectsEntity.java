/*
 * Defines the last kick effect of the Realize finisher. Its name string has no numeric suffix,
 * unlike the dash and sweep effects, and it passes the same 40 tick count to the Realize base
 * class.
 */
package net.mcreator.kamenriderzzz.entity;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Effect of the last kick of the Realize finisher; it lives 40 ticks.
 */
public class RealizezzzfinalspecialeffectsEntity extends AbstractRealizeFinalSpecialEffectEntity {
	public RealizezzzfinalspecialeffectsEntity(EntityType<RealizezzzfinalspecialeffectsEntity> type, Level world) {
		super(type, world, "realizezzzfinalspecialeffects", 40);
	}

	/**
	 * Resolves REALIZEZZZFINALSPECIALEFFECTS when called rather than when the class loads, then
	 * lets the inherited place helper put the entity at the given point and yaw.
	 */
	public static void spawn(ServerLevel level, double x, double y, double z, float yaw) {
		place(level, KamenRiderZzzModEntities.REALIZEZZZFINALSPECIALEFFECTS.get(), x, y, z, yaw);
	}
}
