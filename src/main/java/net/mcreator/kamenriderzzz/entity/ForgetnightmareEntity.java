package net.mcreator.kamenriderzzz.entity;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.nightmares.forgetnightmare.ForgetnightmareBossController;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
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
public class ForgetnightmareEntity extends AbstractNightmareEntity {
	/**
	 * Synced so clients can stop the walk animation while a skill runs.
	 */
	public static final EntityDataAccessor<Boolean> SKILL_ACTIVE = SynchedEntityData.defineId(ForgetnightmareEntity.class, EntityDataSerializers.BOOLEAN);

	public ForgetnightmareEntity(EntityType<ForgetnightmareEntity> type, Level world) {
		// VIRTUAL_POOL: the virtual stats set below decide the fight, not vanilla health.
		super(type, world, DamageMode.VIRTUAL_POOL);
		xpReward = 50;
		setNoAi(false);
		// A required-persistence mob does not despawn when players move away.
		setPersistenceRequired();
		// The config is read each time an instance is built. That includes loading from a save, so
		// a changed value reaches existing bosses too.
		this.setConfiguredVirtualStats(ZzzSettingsConfig.get("nightmare.forget.health"), ZzzSettingsConfig.get("nightmare.forget.defense"));
	}

	@Override
	protected String getDefaultTexture() {
		return "forgetnightmare";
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
		// Chases at 1.0 times its movement speed and tries to attack within the controller's melee
		// range.
		return new ChaseGoal(this, 1.0, ForgetnightmareBossController.MELEE_RANGE) {
			@Override
			protected boolean isBusy() {
				// The chase holds while the controller runs a skill.
				return ForgetnightmareBossController.isUsingSkill(ForgetnightmareEntity.this);
			}

			@Override
			protected void tryStartAttack(LivingEntity target) {
				ForgetnightmareBossController.tryStartAttack(ForgetnightmareEntity.this);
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
			ForgetnightmareBossController.tickBoss(this);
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
		// 0.8 keeps 20% of knockback: a drone bullet with knockback 2 pushes 2 × 0.6 × 0.2 = 0.24.
		builder = builder.add(Attributes.KNOCKBACK_RESISTANCE, 0.8);
		return builder;
	}
}
