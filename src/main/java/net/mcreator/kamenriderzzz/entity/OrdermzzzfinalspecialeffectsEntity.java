/*
 * A finisher effect entity: the constructor gives the shared effect base a name and lifetime, and
 * spawn places one of the registered type at a given position and yaw.
 */
package net.mcreator.kamenriderzzz.entity;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Effect of the Orderm finisher; it lives 60 ticks.
 */
public class OrdermzzzfinalspecialeffectsEntity extends AbstractZzzSpecialEffectEntity {
	public OrdermzzzfinalspecialeffectsEntity(EntityType<OrdermzzzfinalspecialeffectsEntity> type, Level world) {
		super(type, world, "ordermzzzfinalspecialeffects", 60);
	}

	/**
	 * Needs a ServerLevel, so it can only be called from server-side code.
	 */
	public static void spawn(ServerLevel level, double x, double y, double z, float yaw) {
		place(level, KamenRiderZzzModEntities.ORDERMZZZFINALSPECIALEFFECTS.get(), x, y, z, yaw);
	}
}
