/*
 * Defines the effect entity of the Orderm transformation and hooks its spawn so that a settings
 * procedure runs on the new entity before it is used.
 */
package net.mcreator.kamenriderzzz.entity;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.procedures.ZzzordermspecialeffectssettingsProcedure;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Effect of the Orderm transformation. Its settings procedure removes it 42 ticks after it spawns.
 */
public class ZzzordermspecialeffectsEntity extends AbstractZzzSpecialEffectEntity {
	public ZzzordermspecialeffectsEntity(EntityType<ZzzordermspecialeffectsEntity> type, Level world) {
		// It passes 0 as the tick count, where the finisher effects pass 40 or 60, which leaves
		// the timing to the procedure run in finalizeSpawn.
		super(type, world, "zzzordermspecialeffects", 0);
	}

	@Override
	public SpawnGroupData finalizeSpawn(ServerLevelAccessor world, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData livingdata) {
		// The base spawn setup runs first and its result is returned unchanged. The procedure runs
		// only when something calls finalizeSpawn on this entity.
		SpawnGroupData retval = super.finalizeSpawn(world, difficulty, reason, livingdata);
		ZzzordermspecialeffectssettingsProcedure.execute(world, this);
		return retval;
	}
}
