package net.mcreator.kamenriderzzz.entity;

import java.util.EnumSet;

import net.mcreator.kamenriderzzz.entity.nightmares.NightmareDamageLimiter;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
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
 * Shared base of the nightmare bosses and the Phantom clone: the synced GeckoLib animation, the texture,
 * the chase-and-wander goals and the short death. How hits are taken is chosen by the {@link DamageMode};
 * the bosses on a virtual health pool keep the pool here.
 */
public abstract class AbstractNightmareEntity extends Monster implements GeoEntity {
	/**
	 * Empty-string-free sentinel: "undefined" here means no animation request is pending.
	 */
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.defineId(AbstractNightmareEntity.class, EntityDataSerializers.STRING);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(AbstractNightmareEntity.class, EntityDataSerializers.STRING);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * "empty" means no one-shot animation is playing, so the movement controller runs walk or
	 * idle.
	 */
	public String animationprocedure = "empty";
	/**
	 * Last name the procedure controller played; a different name in animationprocedure counts as
	 * a new request and restarts the controller.
	 */
	String prevAnim = "empty";
	private final DamageMode damageMode;
	/**
	 * Pool fields matter only in VIRTUAL_POOL mode; they stay 0 until applyVirtualStats runs.
	 */
	private double virtualHealth;
	private double virtualMaxHealth;
	/** Share of each hit the pool ignores, 0 to 1. */
	private double virtualReduction;

	/**
	 * VANILLA takes hits as any mob and may despawn (the clones). The bosses never despawn: CAPPED softens
	 * each hit against the vanilla maximum health, VIRTUAL_POOL fights on the virtual health pool.
	 */
	protected enum DamageMode {
		VANILLA, CAPPED, VIRTUAL_POOL
	}

	/**
	 * The damage mode is fixed for the entity's life; hurt, despawning and saving all branch on
	 * it.
	 */
	protected AbstractNightmareEntity(EntityType<? extends AbstractNightmareEntity> type, Level world, DamageMode damageMode) {
		super(type, world);
		this.damageMode = damageMode;
	}

	/**
	 * The texture the entity starts with; called while the synced data is defined, so it must not read fields.
	 */
	protected abstract String getDefaultTexture();

	/**
	 * The goal of priority 1, which walks to the target.
	 */
	protected abstract Goal createChaseGoal();

	/**
	 * True while the walk loop must give way to idle even when moving.
	 */
	protected boolean isWalkAnimationBlocked() {
		return false;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		// Starts with no pending request, so a fresh entity opens on the movement loop.
		builder.define(ANIMATION, "undefined");
		builder.define(TEXTURE, this.getDefaultTexture());
	}

	public String getTexture() {
		return this.entityData.get(TEXTURE);
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
		// Lower number wins: the chase outranks stroll and look-around, and they share the MOVE
		// and LOOK flags.
		this.goalSelector.addGoal(1, this.createChaseGoal());
		this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
		// Neither sight nor a reachable path is required to pick a player.
		this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
		this.goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8));
		this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
		this.goalSelector.addGoal(5, new FloatGoal(this));
	}

	@Override
	public boolean removeWhenFarAway(double distanceToClosestPlayer) {
		// CAPPED and VIRTUAL_POOL bosses never despawn by distance.
		return this.damageMode == DamageMode.VANILLA && super.removeWhenFarAway(distanceToClosestPlayer);
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		if (this.damageMode == DamageMode.VANILLA)
			return super.hurt(source, amount);
		if (this.damageMode == DamageMode.CAPPED) {
			// Kill damage is passed on untouched so commands can still remove the nightmare.
			if (source.is(DamageTypes.GENERIC_KILL))
				return super.hurt(source, amount);
			return super.hurt(source, NightmareDamageLimiter.apply(amount, this.getMaxHealth()));
		}
		// Clients and kill damage skip the pool and use vanilla health directly.
		if (this.level().isClientSide() || source.is(DamageTypes.GENERIC_KILL))
			return super.hurt(source, amount);
		amount = this.modifyVirtualPoolDamage(source, amount);
		// The pool takes the reduced and softened damage; vanilla only gets the capped signal, for hurt
		// time, knockback and the damage events. A refused signal leaves the pool untouched.
		float damage = NightmareDamageLimiter.apply(amount * (float) (1.0D - this.virtualReduction), this.virtualMaxHealth);
		double before = this.virtualHealth;
		// The pool is clamped at 0, so overkill does not go negative.
		this.virtualHealth = Math.max(0.0D, before - damage);
		// A zero hit short-circuits before vanilla is called, so no hurt time or knockback is
		// triggered for it.
		if (damage <= 0.0F || !super.hurt(source, NightmareDamageLimiter.vanillaSignalDamage(this, damage))) {
			this.virtualHealth = before;
			return false;
		}
		// Vanilla health stays full while the pool lasts and drops to zero with it.
		if (this.virtualHealth > 0.0D) {
			// Undoes the drop the signal hit made to vanilla health.
			this.setHealth(this.getMaxHealth());
		} else if (this.isAlive()) {
			this.setHealth(0.0F);
			this.die(source);
		}
		return true;
	}

	/**
	 * Lets a VIRTUAL_POOL boss change a hit before the pool's reduction; kill damage and client hits never get here.
	 */
	protected float modifyVirtualPoolDamage(DamageSource source, float amount) {
		return amount;
	}

	/**
	 * Defense turns into a reduction as armor / (100 + armor): 70 gives about 41%.
	 */
	public void setConfiguredVirtualStats(double maxHealth, double defense) {
		// Negative defense counts as 0, so the reduction stays in [0, 1).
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
	protected void applyVirtualStats(double maxHealth, double reduction) {
		// A first call (max still 0) uses ratio 1, so a new boss starts full. Example: 300 of 600
		// with a new max of 1000 gives 500.
		double ratio = this.virtualMaxHealth > 0.0D ? Mth.clamp(this.virtualHealth / this.virtualMaxHealth, 0.0D, 1.0D) : 1.0D;
		// A maximum of at least 1 keeps the ratio division defined on later calls.
		this.virtualMaxHealth = Math.max(1.0D, maxHealth);
		this.virtualHealth = this.virtualMaxHealth * ratio;
		this.virtualReduction = Mth.clamp(reduction, 0.0D, 1.0D);
	}

	@Override
	public void addAdditionalSaveData(CompoundTag compound) {
		super.addAdditionalSaveData(compound);
		// Only pool bosses write these keys; other modes save nothing extra.
		if (this.damageMode == DamageMode.VIRTUAL_POOL) {
			compound.putDouble("VirtualHealth", this.virtualHealth);
			compound.putDouble("VirtualMaxHealth", this.virtualMaxHealth);
			compound.putDouble("VirtualReduction", this.virtualReduction);
		}
	}

	@Override
	public void readAdditionalSaveData(CompoundTag compound) {
		super.readAdditionalSaveData(compound);
		// A save without the key keeps the values set in the constructor; values read are not
		// clamped.
		if (this.damageMode == DamageMode.VIRTUAL_POOL && compound.contains("VirtualMaxHealth")) {
			this.virtualMaxHealth = compound.getDouble("VirtualMaxHealth");
			this.virtualHealth = compound.getDouble("VirtualHealth");
			this.virtualReduction = compound.getDouble("VirtualReduction");
		}
	}

	public static void init(RegisterSpawnPlacementsEvent event) {
	}

	/**
	 * Returns STOP while a one-shot animation is set, leaving the model to the procedure
	 * controller.
	 */
	private PlayState movementPredicate(AnimationState event) {
		// Both predicates consume the synced value; whichever runs first takes the request, and
		// the other sees it in animationprocedure.
		this.consumeSyncedAnimation();
		if (this.animationprocedure.equals("empty")) {
			if (event.isMoving() && !this.isWalkAnimationBlocked())
				return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState event) {
		this.consumeSyncedAnimation();
		// Plays when a pending animation finished or when the name differs from the last one
		// played.
		if ((!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
			// Resets only on a new name, so replaying the same name does not jump back to frame 0
			// each frame.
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
		// Passing through "undefined" marks the value dirty, so a repeated request is synced again.
		this.entityData.set(ANIMATION, "undefined");
		this.entityData.set(ANIMATION, animation);
		if (animation != null && !animation.isEmpty() && !animation.equals("undefined")) {
			this.animationprocedure = animation;
			prevAnim = "empty";
		}
	}

	@Override
	protected void tickDeath() {
		// super.tickDeath is not called; the equality check makes removal and the experience drop
		// happen once, on the 20th death tick.
		++this.deathTime;
		if (this.deathTime == 20) {
			this.remove(RemovalReason.KILLED);
			this.dropExperience(this);
		}
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Both controllers blend over 4 ticks when switching animations.
		data.add(new AnimationController(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	/**
	 * Walks to the target and asks the controller for a swing once in reach; the controller decides
	 * whether one starts and owns its timing and damage. While the entity is busy it stands still.
	 */
	protected abstract static class ChaseGoal extends Goal {
		private final AbstractNightmareEntity entity;
		private final double speed;
		private final double meleeRange;

		protected ChaseGoal(AbstractNightmareEntity entity, double speed, double meleeRange) {
			this.entity = entity;
			this.speed = speed;
			this.meleeRange = meleeRange;
			// Taking MOVE and LOOK keeps stroll and look-around from running while chasing.
			setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
		}

		/**
		 * True while a skill or attack keeps the entity in place.
		 */
		protected boolean isBusy() {
			return false;
		}

		/**
		 * Called every tick the target is in reach.
		 */
		protected abstract void tryStartAttack(LivingEntity target);

		@Override
		public boolean canUse() {
			LivingEntity target = entity.getTarget();
			return target != null && target.isAlive() && entity.canAttack(target);
		}

		@Override
		public boolean canContinueToUse() {
			// Stops as soon as the target dies, leaves or can no longer be attacked.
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
			// The entity keeps facing the target even while busy and standing still.
			entity.getLookControl().setLookAt(target, 30.0F, 30.0F);
			if (this.isBusy()) {
				entity.getNavigation().stop();
				return;
			}
			// distanceTo measures between entity positions, not hitbox edges.
			if (entity.distanceTo(target) > this.meleeRange) {
				entity.getNavigation().moveTo(target, speed);
			} else {
				entity.getNavigation().stop();
				this.tryStartAttack(target);
			}
		}
	}
}
