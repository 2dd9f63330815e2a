package net.mcreator.kamenriderzzz.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Common type of the three Realize finisher effects, so the finisher can skip all of them as
 * targets.
 */
public abstract class AbstractRealizeFinalSpecialEffectEntity extends AbstractZzzSpecialEffectEntity {
	/**
	 * Texture and lifetime pass through unchanged; a lifetime of 0 or less leaves removal to the
	 * spawner.
	 */
	protected AbstractRealizeFinalSpecialEffectEntity(EntityType<? extends AbstractRealizeFinalSpecialEffectEntity> type, Level world, String texture, int lifeTicks) {
		super(type, world, texture, lifeTicks);
	}
}
