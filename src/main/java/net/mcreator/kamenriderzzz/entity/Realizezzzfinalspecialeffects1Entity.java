/*
 * Defines the dash effect of the Realize finisher on top of the shared Realize base class. It
 * passes its own name string and a tick count of 40, shorter than the 60 used by the generic
 * finisher effects.
 */
package net.mcreator.kamenriderzzz.entity;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Effect of the dash of the Realize finisher; it lives 40 ticks.
 */
public class Realizezzzfinalspecialeffects1Entity extends AbstractRealizeFinalSpecialEffectEntity {
	public Realizezzzfinalspecialeffects1Entity(EntityType<Realizezzzfinalspecialeffects1Entity> type, Level world) {
		super(type, world, "realizezzzfinalspecialeffects_1", 40);
	}

	/**
	 * Resolves the registered type on each call and forwards the coordinates and yaw as given to
	 * the inherited place helper. It needs a ServerLevel, so client code cannot use it.
	 */
	public static void spawn(ServerLevel level, double x, double y, double z, float yaw) {
		place(level, KamenRiderZzzModEntities.REALIZEZZZFINALSPECIALEFFECTS_1.get(), x, y, z, yaw);
	}
}
