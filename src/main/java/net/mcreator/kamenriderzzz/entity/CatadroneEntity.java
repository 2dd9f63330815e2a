/*
 * Flying drone helper. A FlyingMoveControl paired with FlyingPathNavigation lets it move through
 * the air, and refusing fall damage means landing never hurts it. Animation, texture and taming
 * come from the tamable base.
 */
package net.mcreator.kamenriderzzz.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

/**
 * The Orderm drone. OrdermDroneManager owns it: it summons and tames it, flies it from the owner's
 * input, fires its bullets and removes it; the drone itself has no goals.
 */
public class CatadroneEntity extends AbstractZzzTamableGeoEntity {
	public CatadroneEntity(EntityType<CatadroneEntity> type, Level world) {
		super(type, world);
		// It turns at most 10 degrees per tick; true keeps gravity off after it stops, so it
		// hovers in place.
		this.moveControl = new FlyingMoveControl(this, 10, true);
	}

	@Override
	protected String defaultTexture() {
		return "catadrone";
	}

	@Override
	protected PathNavigation createNavigation(Level world) {
		// Paths are planned through air instead of over ground.
		return new FlyingPathNavigation(this, world);
	}

	@Override
	public boolean causeFallDamage(float fallDistance, float damageMultiplier, DamageSource source) {
		// Every fall is ignored, whatever its distance.
		return false;
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		builder = builder.add(Attributes.MAX_HEALTH, 40);
		builder = builder.add(Attributes.ARMOR, 10);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 0);
		builder = builder.add(Attributes.FOLLOW_RANGE, 32);
		// Flying speed applies while airborne; movement speed applies when the drone is on the
		// ground.
		builder = builder.add(Attributes.FLYING_SPEED, 0.6);
		return builder;
	}
}
