/*
 * Defines the sweep effect of the Realize finisher. It differs from its two siblings only in the
 * name string and the registered type, and like them passes a tick count of 40 to the shared
 * Realize base class.
 */
package net.mcreator.kamenriderzzz.entity;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Effect of the sweep of the Realize finisher; it lives 40 ticks.
 */
public class Realizezzzfinalspecialeffects2Entity extends AbstractRealizeFinalSpecialEffectEntity {
	public Realizezzzfinalspecialeffects2Entity(EntityType<Realizezzzfinalspecialeffects2Entity> type, Level world) {
		super(type, world, "realizezzzfinalspecialeffects_2", 40);
	}

	/**
	 * Fetches the type from the registry at call time and hands it to place together with the
	 * unchanged position and yaw. Only server code can call it.
	 */
	public static void spawn(ServerLevel level, double x, double y, double z, float yaw) {
		place(level, KamenRiderZzzModEntities.REALIZEZZZFINALSPECIALEFFECTS_2.get(), x, y, z, yaw);
	}
}
