package net.mcreator.kamenriderzzz.entity;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Clone of the Projection skill. It is tamed to the player, defends them and attacks what they
 * attack; each hit deals the skill's base damage plus a bonus per star.
 */
public class ZzzprojectionfenshenEntity extends AbstractZzzTamableGeoEntity {
	/**
	 * Stars the damage uses instead of the owner's; NaN means the owner's current stars.
	 */
	private double damageStarsOverride = Double.NaN;

	public ZzzprojectionfenshenEntity(EntityType<ZzzprojectionfenshenEntity> type, Level world) {
		super(type, world);
	}

	@Override
	protected String defaultTexture() {
		return "zzzprojectionfenshen";
	}

	/**
	 * Any non-finite value, NaN or infinity, falls back to the owner's stars. Negative values are
	 * clamped to 0 when the hit lands.
	 */
	public void setDamageStarsOverride(double stars) {
		this.damageStarsOverride = stars;
	}

	@Override
	protected void registerGoals() {
		this.goalSelector.addGoal(1, new FloatGoal(this));
		// Runs at 1.2 times speed while chasing and keeps chasing even when the target is out of
		// sight. Its priority 2 wins over following the owner.
		this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, true));
		// Starts following when the owner is more than 6 blocks away and stops within 2.
		this.goalSelector.addGoal(3, new FollowOwnerGoal(this, 1.0, 6.0F, 2.0F));
		// Defending the owner comes before joining the owner's attacks.
		this.targetSelector.addGoal(1, new OwnerHurtByTargetGoal(this));
		this.targetSelector.addGoal(2, new OwnerHurtTargetGoal(this));
	}

	/**
	 * Damage is base + stars * star from the settings; negative stars count as 0. With 15, 5 and 2
	 * stars a hit deals 25.
	 */
	@Override
	public boolean doHurtTarget(Entity target) {
		// A finite override wins. Otherwise an owner that is not a player, or no owner at all,
		// gives 0 stars and only the base damage.
		double stars = Double.isFinite(this.damageStarsOverride) ? this.damageStarsOverride
				: this.getOwner() instanceof Player owner ? owner.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars : 0.0D;
		// With -3 stars the clamp gives 0, so the hit deals the base alone. The sum is worked out
		// in double and then cast to float.
		float damage = (float) (ZzzSettingsConfig.get("projection.skill1.base") + Math.max(0.0D, stars) * ZzzSettingsConfig.get("projection.skill1.star"));
		// The ATTACK_DAMAGE attribute and vanilla knockback play no part in this hit.
		boolean hurt = target.hurt(this.damageSources().mobAttack(this), damage);
		// Only a hit that landed records the target as the last mob hurt.
		if (hurt && target instanceof LivingEntity living)
			this.setLastHurtMob(living);
		// Swings on every attempt, even when the hit did not land.
		this.swing(InteractionHand.MAIN_HAND);
		return hurt;
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		builder = builder.add(Attributes.MAX_HEALTH, 60);
		builder = builder.add(Attributes.ARMOR, 10);
		// Not read by doHurtTarget, which takes its damage from the settings.
		builder = builder.add(Attributes.ATTACK_DAMAGE, 1);
		builder = builder.add(Attributes.FOLLOW_RANGE, 32);
		return builder;
	}
}
