/*
 * Defines the effect entity shared by two finishers. Any change to its name string, its 60 tick
 * count or its spawn helper shows up in both finishers, since both use this single registered
 * type.
 */
package net.mcreator.kamenriderzzz.entity;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Effect of the Recovery and Barrier finishers; it lives 60 ticks.
 */
public class RecoveryzzzfinalspecialeffectsEntity extends AbstractZzzSpecialEffectEntity {
	public RecoveryzzzfinalspecialeffectsEntity(EntityType<RecoveryzzzfinalspecialeffectsEntity> type, Level world) {
		super(type, world, "recoveryzzzfinalspecialeffects", 60);
	}

	/**
	 * Reads the registered type on each call and passes the position and yaw straight through to
	 * place, so it has to run on the server after registration is complete.
	 */
	public static void spawn(ServerLevel level, double x, double y, double z, float yaw) {
		place(level, KamenRiderZzzModEntities.RECOVERYZZZFINALSPECIALEFFECTS.get(), x, y, z, yaw);
	}
}
