package net.mcreator.kamenriderzzz.entity;

import net.mcreator.kamenriderzzz.entity.nightmares.phantomnightmare.PhantomnightmareBossController;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

/**
 * Short-lived copy of the Phantom nightmare. The boss controller makes it swing and removes it when its time is up.
 */
public class PhantomfenshenEntity extends AbstractNightmareEntity {
	/** Game time at which the clone vanishes; 0 or less keeps it. */
	private long expireGameTime;

	public PhantomfenshenEntity(EntityType<PhantomfenshenEntity> type, Level world) {
		// VANILLA damage: the clone dies from its own 40 health, with no virtual pool.
		super(type, world, DamageMode.VANILLA);
		// Clones give no experience. Unlike the boss, they are not marked persistent.
		xpReward = 0;
		setNoAi(false);
	}

	@Override
	protected String getDefaultTexture() {
		return "phantomnightmare";
	}

	@Override
	protected Goal createChaseGoal() {
		// 1.1 is the same chase speed as the Phantom boss.
		return new ChaseGoal(this, 1.1, PhantomnightmareBossController.MELEE_RANGE) {
			@Override
			protected void tryStartAttack(LivingEntity target) {
				PhantomnightmareBossController.tryStartCloneAttack(PhantomfenshenEntity.this);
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
			PhantomnightmareBossController.tickClone(this);
	}

	/**
	 * Sets when the clone vanishes; the boss is not stored, since clones never attack any phantom.
	 */
	public void setSummonedBy(LivingEntity summoner, int lifetimeTicks) {
		// Stored as an absolute game time: set at 1000 with 200 ticks, it expires at 1200. The
		// summoner is not used.
		this.expireGameTime = this.level().getGameTime() + lifetimeTicks;
	}

	public long getExpireGameTime() {
		return this.expireGameTime;
	}

	/**
	 * Clones never attack their boss or each other.
	 */
	@Override
	public boolean canAttack(LivingEntity target) {
		// Boss and clone types are excluded before the base check runs.
		return !(target instanceof PhantomnightmareEntity) && !(target instanceof PhantomfenshenEntity) && super.canAttack(target);
	}

	@Override
	public void addAdditionalSaveData(CompoundTag compound) {
		super.addAdditionalSaveData(compound);
		// An absolute game time stays valid after reload, so a saved clone still expires on
		// schedule.
		compound.putLong("ExpireGameTime", this.expireGameTime);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag compound) {
		super.readAdditionalSaveData(compound);
		// A missing tag reads as 0, which keeps the clone.
		this.expireGameTime = compound.getLong("ExpireGameTime");
	}

	/**
	 * The clone's hits are scaled by the boss controller; its own attack damage is unused.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		builder = builder.add(Attributes.MAX_HEALTH, 40);
		builder = builder.add(Attributes.ARMOR, 0);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 0);
		builder = builder.add(Attributes.FOLLOW_RANGE, 64);
		// 0.2 keeps 80% of knockback, so clones are pushed far more than the boss.
		builder = builder.add(Attributes.KNOCKBACK_RESISTANCE, 0.2);
		return builder;
	}
}
