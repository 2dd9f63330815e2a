package net.mcreator.kamenriderzzz.entity;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.nightmares.phantomnightmare.PhantomnightmareBossController;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

/**
 * Its boss controller drives every attack and skill from tick(). The boss fights on a virtual health pool
 * set from the config; vanilla health only carries a capped signal of each hit.
 */
public class PhantomnightmareEntity extends AbstractNightmareEntity {
	/**
	 * Synced so clients can stop the walk animation while a skill runs.
	 */
	public static final EntityDataAccessor<Boolean> SKILL_ACTIVE = SynchedEntityData.defineId(PhantomnightmareEntity.class, EntityDataSerializers.BOOLEAN);

	public PhantomnightmareEntity(EntityType<PhantomnightmareEntity> type, Level world) {
		// VIRTUAL_POOL: the virtual stats set below decide the fight, not vanilla health.
		super(type, world, DamageMode.VIRTUAL_POOL);
		xpReward = 50;
		setNoAi(false);
		// A required-persistence mob does not despawn when players move away.
		setPersistenceRequired();
		// The config is read each time an instance is built, including loading from a save.
		this.setConfiguredVirtualStats(ZzzSettingsConfig.get("nightmare.phantom.health"), ZzzSettingsConfig.get("nightmare.phantom.defense"));
	}

	@Override
	protected String getDefaultTexture() {
		return "phantomnightmare";
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(SKILL_ACTIVE, false);
	}

	public void setSkillActive(boolean value) {
		this.entityData.set(SKILL_ACTIVE, value);
	}

	public boolean isSkillActive() {
		return this.entityData.get(SKILL_ACTIVE);
	}

	@Override
	protected boolean isWalkAnimationBlocked() {
		return this.isSkillActive();
	}

	@Override
	protected Goal createChaseGoal() {
		// Chases at 1.1 times its movement speed and tries to attack within the controller's melee
		// range.
		return new ChaseGoal(this, 1.1, PhantomnightmareBossController.MELEE_RANGE) {
			@Override
			protected boolean isBusy() {
				// The chase holds while the controller runs a skill.
				return PhantomnightmareBossController.isUsingSkill(PhantomnightmareEntity.this);
			}

			@Override
			protected void tryStartAttack(LivingEntity target) {
				PhantomnightmareBossController.tryStartBossAttack(PhantomnightmareEntity.this);
			}
		};
	}

	/**
	 * The controller runs on the server only; clients follow through synced animation and flags.
	 */
	@Override
	public void tick() {
		super.tick();
		if (!this.level().isClientSide())
			PhantomnightmareBossController.tickBoss(this);
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		// A dodged hit teleports the boss behind its attacker and deals nothing.
		if (!this.level().isClientSide() && PhantomnightmareBossController.tryDodge(this, source))
			return false;
		// Only hits that were not dodged, and every client-side call, reach the normal damage
		// handling.
		return super.hurt(source, amount);
	}

	/**
	 * Vanilla health is only the signal pool; the real health is the virtual pool.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		// A large fixed signal pool; it does not follow the config health.
		builder = builder.add(Attributes.MAX_HEALTH, 1024);
		builder = builder.add(Attributes.ARMOR, 0);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 0);
		builder = builder.add(Attributes.FOLLOW_RANGE, 64);
		// 0.8 keeps 20% of incoming knockback.
		builder = builder.add(Attributes.KNOCKBACK_RESISTANCE, 0.8);
		return builder;
	}
}
