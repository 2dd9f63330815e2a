/*
 * Bomb nightmare boss in CAPPED mode, whose per-tick fight logic lives in
 * BombnightmareBossController and runs on the server after the base tick. The synced COMBAT_ACTIVE
 * flag, written through setCombatActive, makes the base class show idle instead of walk on every
 * side while it is true. Chasing uses a BombnightmareMeleeGoal at speed 1.2, and createAttributes
 * gives the starting stats.
 */
package net.mcreator.kamenriderzzz.entity;

import net.mcreator.kamenriderzzz.entity.nightmares.bombnightmare.BombnightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.bombnightmare.BombnightmareMeleeGoal;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

/**
 * Its boss controller drives every attack and skill from tick(); the goals only chase the target.
 */
public class BombnightmareEntity extends AbstractNightmareEntity {
	/**
	 * Registered on this class, so its id comes after the base class's ANIMATION and TEXTURE ids.
	 */
	public static final EntityDataAccessor<Boolean> COMBAT_ACTIVE = SynchedEntityData.defineId(BombnightmareEntity.class, EntityDataSerializers.BOOLEAN);

	public BombnightmareEntity(EntityType<BombnightmareEntity> type, Level world) {
		// In CAPPED mode each hit is softened against max health, and the boss never despawns by
		// distance.
		super(type, world, DamageMode.CAPPED);
		// Experience handed out when the shortened death ends.
		xpReward = 50;
		setNoAi(false);
		setPersistenceRequired();
	}

	@Override
	protected String getDefaultTexture() {
		return "bombnightmare";
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		// Starts false and is not written to the save, so a new or reloaded boss walks normally
		// until combat turns it on.
		builder.define(COMBAT_ACTIVE, false);
	}

	public void setCombatActive(boolean value) {
		this.entityData.set(COMBAT_ACTIVE, value);
	}

	public boolean isCombatActive() {
		return this.entityData.get(COMBAT_ACTIVE);
	}

	@Override
	protected boolean isWalkAnimationBlocked() {
		// In combat the movement controller shows idle even while the boss moves.
		return this.isCombatActive();
	}

	@Override
	protected Goal createChaseGoal() {
		// 1.2 is the speed multiplier the chase goal is built with.
		return new BombnightmareMeleeGoal(this, 1.2);
	}

	/**
	 * The controller runs on the server only; clients follow through synced animation and flags.
	 */
	@Override
	public void tick() {
		super.tick();
		if (!this.level().isClientSide())
			BombnightmareBossController.tickBoss(this);
	}

	/**
	 * NightmareStatsManager replaces health and armor with the configured values on the first tick.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		builder = builder.add(Attributes.MAX_HEALTH, 500);
		builder = builder.add(Attributes.ARMOR, 50);
		// Attack damage 0 means vanilla melee deals nothing; a knockback resistance of 0.8 keeps
		// most hits from pushing the boss.
		builder = builder.add(Attributes.ATTACK_DAMAGE, 0);
		builder = builder.add(Attributes.FOLLOW_RANGE, 64);
		builder = builder.add(Attributes.KNOCKBACK_RESISTANCE, 0.8);
		return builder;
	}
}
