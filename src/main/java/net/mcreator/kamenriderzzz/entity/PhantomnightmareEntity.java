package net.mcreator.kamenriderzzz.entity;

import java.util.EnumSet;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.nightmares.NightmareDamageLimiter;
import net.mcreator.kamenriderzzz.entity.nightmares.phantomnightmare.PhantomnightmareBossController;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Its boss controller drives every attack and skill from tick(). The boss fights on a virtual health pool
 * set from the config; vanilla health only carries a capped signal of each hit.
 */
public class PhantomnightmareEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.defineId(PhantomnightmareEntity.class, EntityDataSerializers.STRING);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(PhantomnightmareEntity.class, EntityDataSerializers.STRING);
	public static final EntityDataAccessor<Boolean> SKILL_ACTIVE = SynchedEntityData.defineId(PhantomnightmareEntity.class, EntityDataSerializers.BOOLEAN);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	public String animationprocedure = "empty";
	String prevAnim = "empty";
	private double virtualHealth;
	private double virtualMaxHealth;
	/** Share of each hit the pool ignores, 0 to 1. */
	private double virtualReduction;

	public PhantomnightmareEntity(EntityType<PhantomnightmareEntity> type, Level world) {
		super(type, world);
		xpReward = 50;
		setNoAi(false);
		setPersistenceRequired();
		this.setConfiguredVirtualStats(ZzzSettingsConfig.get("nightmare.phantom.health"), ZzzSettingsConfig.get("nightmare.phantom.defense"));
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(ANIMATION, "undefined");
		builder.define(TEXTURE, "phantomnightmare");
		builder.define(SKILL_ACTIVE, false);
	}

	public String getTexture() {
		return this.entityData.get(TEXTURE);
	}

	public void setSkillActive(boolean value) {
		this.entityData.set(SKILL_ACTIVE, value);
	}

	public boolean isSkillActive() {
		return this.entityData.get(SKILL_ACTIVE);
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
		this.goalSelector.addGoal(1, new ChaseGoal(this, 1.1));
		this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
		this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
		this.goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8));
		this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
		this.goalSelector.addGoal(5, new FloatGoal(this));
	}

	@Override
	public boolean removeWhenFarAway(double distanceToClosestPlayer) {
		return false;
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
		if (this.level().isClientSide() || source.is(DamageTypes.GENERIC_KILL))
			return super.hurt(source, amount);
		// The pool takes the reduced and softened damage; vanilla only gets the capped signal, for hurt
		// time, knockback and the damage events. A refused signal leaves the pool untouched.
		float damage = NightmareDamageLimiter.apply(amount * (float) (1.0D - this.virtualReduction), this.virtualMaxHealth);
		double before = this.virtualHealth;
		this.virtualHealth = Math.max(0.0D, before - damage);
		if (damage <= 0.0F || !super.hurt(source, NightmareDamageLimiter.vanillaSignalDamage(this, damage))) {
			this.virtualHealth = before;
			return false;
		}
		// Vanilla health stays full while the pool lasts and drops to zero with it.
		if (this.virtualHealth > 0.0D) {
			this.setHealth(this.getMaxHealth());
		} else if (this.isAlive()) {
			this.setHealth(0.0F);
			this.die(source);
		}
		return true;
	}

	/**
	 * Defense turns into a reduction as armor / (100 + armor): 70 gives about 41%.
	 */
	public void setConfiguredVirtualStats(double maxHealth, double defense) {
		double armor = Math.max(0.0D, defense);
		this.applyVirtualStats(maxHealth, armor / (100.0D + armor));
	}

	public double getVirtualHealth() {
		return this.virtualHealth;
	}

	public double getVirtualMaxHealth() {
		return this.virtualMaxHealth;
	}

	/**
	 * Keeps the pool's fraction when the maximum changes, so new settings neither heal nor hurt the boss.
	 */
	private void applyVirtualStats(double maxHealth, double reduction) {
		double ratio = this.virtualMaxHealth > 0.0D ? Mth.clamp(this.virtualHealth / this.virtualMaxHealth, 0.0D, 1.0D) : 1.0D;
		this.virtualMaxHealth = Math.max(1.0D, maxHealth);
		this.virtualHealth = this.virtualMaxHealth * ratio;
		this.virtualReduction = Mth.clamp(reduction, 0.0D, 1.0D);
	}

	@Override
	public void addAdditionalSaveData(CompoundTag compound) {
		super.addAdditionalSaveData(compound);
		compound.putDouble("VirtualHealth", this.virtualHealth);
		compound.putDouble("VirtualMaxHealth", this.virtualMaxHealth);
		compound.putDouble("VirtualReduction", this.virtualReduction);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag compound) {
		super.readAdditionalSaveData(compound);
		if (compound.contains("VirtualMaxHealth")) {
			this.virtualMaxHealth = compound.getDouble("VirtualMaxHealth");
			this.virtualHealth = compound.getDouble("VirtualHealth");
			this.virtualReduction = compound.getDouble("VirtualReduction");
		}
	}

	public static void init(RegisterSpawnPlacementsEvent event) {
	}

	/**
	 * Vanilla health is only the signal pool; the real health is the virtual pool.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		builder = builder.add(Attributes.MAX_HEALTH, 1024);
		builder = builder.add(Attributes.ARMOR, 0);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 0);
		builder = builder.add(Attributes.FOLLOW_RANGE, 64);
		builder = builder.add(Attributes.KNOCKBACK_RESISTANCE, 0.8);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		this.consumeSyncedAnimation();
		if (this.animationprocedure.equals("empty")) {
			if (event.isMoving() && !this.isSkillActive())
				return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState event) {
		this.consumeSyncedAnimation();
		if ((!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
			if (!this.animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			// A finished one-shot animation hands back to the movement loop.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			prevAnim = "empty";
			return PlayState.STOP;
		}
		prevAnim = this.animationprocedure;
		return PlayState.CONTINUE;
	}

	/**
	 * The synced value is reset to "undefined" once read, so each request plays once.
	 */
	private void consumeSyncedAnimation() {
		String animation = this.entityData.get(ANIMATION);
		if (!animation.equals("undefined")) {
			this.entityData.set(ANIMATION, "undefined");
			this.animationprocedure = animation;
		}
	}

	public void setAnimation(String animation) {
		this.entityData.set(ANIMATION, animation);
		if (animation != null && !animation.isEmpty() && !animation.equals("undefined")) {
			this.animationprocedure = animation;
			prevAnim = "empty";
		}
	}

	@Override
	protected void tickDeath() {
		++this.deathTime;
		if (this.deathTime == 20) {
			this.remove(RemovalReason.KILLED);
			this.dropExperience(this);
		}
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	/**
	 * Walks to the target and asks the controller for a swing once in reach; the controller decides
	 * whether one starts and owns its timing and damage.
	 */
	private static final class ChaseGoal extends Goal {
		private final PhantomnightmareEntity entity;
		private final double speed;

		private ChaseGoal(PhantomnightmareEntity entity, double speed) {
			this.entity = entity;
			this.speed = speed;
			setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
		}

		@Override
		public boolean canUse() {
			LivingEntity target = entity.getTarget();
			return target != null && target.isAlive() && entity.canAttack(target);
		}

		@Override
		public boolean canContinueToUse() {
			return canUse();
		}

		@Override
		public void stop() {
			entity.getNavigation().stop();
		}

		@Override
		public void tick() {
			LivingEntity target = entity.getTarget();
			if (target == null)
				return;
			entity.getLookControl().setLookAt(target, 30.0F, 30.0F);
			if (PhantomnightmareBossController.isUsingSkill(entity)) {
				entity.getNavigation().stop();
				return;
			}
			if (entity.distanceTo(target) > PhantomnightmareBossController.MELEE_RANGE) {
				entity.getNavigation().moveTo(target, speed);
			} else {
				entity.getNavigation().stop();
				PhantomnightmareBossController.tryStartBossAttack(entity);
			}
		}
	}
}
