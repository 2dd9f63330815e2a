package net.mcreator.kamenriderzzz.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.level.Level;

/**
 * Clone of the Cata technique. CataTechFenshenManager tames it to the player, picks its targets,
 * walks it and lands its punches; the clone only floats in water on its own.
 */
public class ZzzcatafenshenEntity extends AbstractZzzTamableGeoEntity {
	public ZzzcatafenshenEntity(EntityType<ZzzcatafenshenEntity> type, Level world) {
		super(type, world);
	}

	@Override
	protected String defaultTexture() {
		return "zzzcatafenshen";
	}

	@Override
	protected void registerGoals() {
		// The only goal. Anything added here would run alongside the manager's control of the
		// clone.
		this.goalSelector.addGoal(1, new FloatGoal(this));
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		builder = builder.add(Attributes.MAX_HEALTH, 100);
		builder = builder.add(Attributes.ARMOR, 10);
		// 0, because the manager lands the punches instead of a vanilla melee attack.
		builder = builder.add(Attributes.ATTACK_DAMAGE, 0);
		// Targets are sought within 32 blocks.
		builder = builder.add(Attributes.FOLLOW_RANGE, 32);
		return builder;
	}
}
