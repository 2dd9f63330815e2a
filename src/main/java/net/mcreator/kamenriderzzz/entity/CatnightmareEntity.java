package net.mcreator.kamenriderzzz.entity;

import java.util.EnumSet;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.nightmares.NightmareDamageLimiter;
import net.mcreator.kamenriderzzz.entity.nightmares.catnightmare.CatnightmareBossController;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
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
 * Its boss controller drives every attack and skill from tick(); the goals only chase the target.
 */
public class CatnightmareEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.defineId(CatnightmareEntity.class, EntityDataSerializers.STRING);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(CatnightmareEntity.class, EntityDataSerializers.STRING);
	public static final EntityDataAccessor<Boolean> COMBAT_ACTIVE = SynchedEntityData.defineId(CatnightmareEntity.class, EntityDataSerializers.BOOLEAN);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	public String animationprocedure = "empty";
	String prevAnim = "empty";

	public CatnightmareEntity(EntityType<CatnightmareEntity> type, Level world) {
		super(type, world);
		xpReward = 50;
		setNoAi(false);
		setPersistenceRequired();
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(ANIMATION, "undefined");
		builder.define(TEXTURE, "catnightmare");
		builder.define(COMBAT_ACTIVE, false);
	}

	public String getTexture() {
		return this.entityData.get(TEXTURE);
	}

	public void setCombatActive(boolean value) {
		this.entityData.set(COMBAT_ACTIVE, value);
	}

	public boolean isCombatActive() {
		return this.entityData.get(COMBAT_ACTIVE);
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
		this.goalSelector.addGoal(1, new ChaseGoal(this, 1.2));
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
			CatnightmareBossController.tickBoss(this);
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		// Kill damage is passed on untouched so commands can still remove the nightmare.
		if (source.is(DamageTypes.GENERIC_KILL))
			return super.hurt(source, amount);
		return super.hurt(source, NightmareDamageLimiter.apply(amount, this.getMaxHealth()));
	}

	public static void init(RegisterSpawnPlacementsEvent event) {
	}

	/**
	 * NightmareStatsManager replaces health and armor with the configured values on the first tick.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		builder = builder.add(Attributes.MAX_HEALTH, 1000);
		builder = builder.add(Attributes.ARMOR, 50);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 0);
		builder = builder.add(Attributes.FOLLOW_RANGE, 64);
		builder = builder.add(Attributes.KNOCKBACK_RESISTANCE, 0.8);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		this.consumeSyncedAnimation();
		if (this.animationprocedure.equals("empty")) {
			if (event.isMoving() && !this.isCombatActive())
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
		private final CatnightmareEntity entity;
		private final double speed;

		private ChaseGoal(CatnightmareEntity entity, double speed) {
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
			if (CatnightmareBossController.isBusy(entity)) {
				entity.getNavigation().stop();
				return;
			}
			if (entity.distanceTo(target) > CatnightmareBossController.MELEE_RANGE) {
				entity.getNavigation().moveTo(target, speed);
			} else {
				entity.getNavigation().stop();
				CatnightmareBossController.tryStartBasicAttack(entity, target);
			}
		}
	}
}
