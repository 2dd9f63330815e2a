/*
 * A boss mob on the CAPPED damage mode which, unlike the virtual-pool bosses, sets no configured
 * virtual stats. Two synced flags, attack active and shooting, carry the server's combat state to
 * clients through the getters and setters here. Only the attack flag holds the walk animation.
 * Each server tick hands control to GunnightmareBossController after the vanilla tick has run.
 */
package net.mcreator.kamenriderzzz.entity;

import net.mcreator.kamenriderzzz.entity.nightmares.gunnightmare.GunnightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.gunnightmare.GunnightmareCombatGoal;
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
public class GunnightmareEntity extends AbstractNightmareEntity {
	/**
	 * Synced entity data, so a value the server sets reaches every client tracking the boss.
	 */
	public static final EntityDataAccessor<Boolean> ATTACK_ACTIVE = SynchedEntityData.defineId(GunnightmareEntity.class, EntityDataSerializers.BOOLEAN);
	public static final EntityDataAccessor<Boolean> SHOOTING = SynchedEntityData.defineId(GunnightmareEntity.class, EntityDataSerializers.BOOLEAN);

	public GunnightmareEntity(EntityType<GunnightmareEntity> type, Level world) {
		super(type, world, DamageMode.CAPPED);
		xpReward = 50;
		setNoAi(false);
		// Persistence keeps the boss from despawning when players move away.
		setPersistenceRequired();
	}

	@Override
	protected String getDefaultTexture() {
		return "gunnightmare";
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		// Both flags start false, so a freshly spawned boss is idle until the server sets them.
		builder.define(ATTACK_ACTIVE, false);
		builder.define(SHOOTING, false);
	}

	public void setAttackActive(boolean value) {
		this.entityData.set(ATTACK_ACTIVE, value);
	}

	public boolean isAttackActive() {
		return this.entityData.get(ATTACK_ACTIVE);
	}

	public void setShooting(boolean value) {
		this.entityData.set(SHOOTING, value);
	}

	public boolean isShooting() {
		return this.entityData.get(SHOOTING);
	}

	@Override
	protected boolean isWalkAnimationBlocked() {
		// Shooting alone does not hold the walk animation; only the attack flag does.
		return this.isAttackActive();
	}

	@Override
	protected Goal createChaseGoal() {
		return new GunnightmareCombatGoal(this, 1.0);
	}

	/**
	 * The controller runs on the server only; clients follow through synced animation and flags.
	 */
	@Override
	public void tick() {
		super.tick();
		// The controller runs after the vanilla tick, so it sees the goal and movement updates of
		// the same tick.
		if (!this.level().isClientSide())
			GunnightmareBossController.tickBoss(this);
	}

	/**
	 * NightmareStatsManager replaces health and armor with the configured values on the first tick.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		builder = builder.add(Attributes.MAX_HEALTH, 800);
		builder = builder.add(Attributes.ARMOR, 50);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 0);
		builder = builder.add(Attributes.FOLLOW_RANGE, 64);
		// Vanilla knockback is scaled by one minus this value, so a hit that would push 1.0 pushes
		// the boss only 0.2.
		builder = builder.add(Attributes.KNOCKBACK_RESISTANCE, 0.8);
		return builder;
	}
}
