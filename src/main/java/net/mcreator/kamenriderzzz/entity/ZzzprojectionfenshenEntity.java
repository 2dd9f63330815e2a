package net.mcreator.kamenriderzzz.entity;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
 * Clone of the Projection skill. It is tamed to the player, defends them and attacks what they
 * attack; each hit deals the skill's base damage plus a bonus per star.
 */
public class ZzzprojectionfenshenEntity extends TamableAnimal implements GeoEntity {
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.defineId(ZzzprojectionfenshenEntity.class, EntityDataSerializers.STRING);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(ZzzprojectionfenshenEntity.class, EntityDataSerializers.STRING);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	public String animationprocedure = "empty";
	String prevAnim = "empty";
	/**
	 * Stars the damage uses instead of the owner's; NaN means the owner's current stars.
	 */
	private double damageStarsOverride = Double.NaN;

	public ZzzprojectionfenshenEntity(EntityType<ZzzprojectionfenshenEntity> type, Level world) {
		super(type, world);
		xpReward = 0;
		setNoAi(false);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(ANIMATION, "undefined");
		builder.define(TEXTURE, "zzzprojectionfenshen");
	}

	public String getTexture() {
		return this.entityData.get(TEXTURE);
	}

	public void setDamageStarsOverride(double stars) {
		this.damageStarsOverride = stars;
	}

	@Override
	protected void registerGoals() {
		this.goalSelector.addGoal(1, new FloatGoal(this));
		this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, true));
		this.goalSelector.addGoal(3, new FollowOwnerGoal(this, 1.0, 6.0F, 2.0F));
		this.targetSelector.addGoal(1, new OwnerHurtByTargetGoal(this));
		this.targetSelector.addGoal(2, new OwnerHurtTargetGoal(this));
	}

	/**
	 * Damage is base + stars * star from the settings; negative stars count as 0. With 15, 5 and 2
	 * stars a hit deals 25.
	 */
	@Override
	public boolean doHurtTarget(Entity target) {
		double stars = Double.isFinite(this.damageStarsOverride) ? this.damageStarsOverride
				: this.getOwner() instanceof Player owner ? owner.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars : 0.0D;
		float damage = (float) (ZzzSettingsConfig.get("projection.skill1.base") + Math.max(0.0D, stars) * ZzzSettingsConfig.get("projection.skill1.star"));
		boolean hurt = target.hurt(this.damageSources().mobAttack(this), damage);
		if (hurt && target instanceof LivingEntity living)
			this.setLastHurtMob(living);
		this.swing(InteractionHand.MAIN_HAND);
		return hurt;
	}

	@Override
	public boolean isFood(ItemStack stack) {
		return false;
	}

	@Override
	public AgeableMob getBreedOffspring(ServerLevel serverWorld, AgeableMob ageable) {
		return null;
	}

	public static void init(RegisterSpawnPlacementsEvent event) {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		builder = builder.add(Attributes.MAX_HEALTH, 60);
		builder = builder.add(Attributes.ARMOR, 10);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 1);
		builder = builder.add(Attributes.FOLLOW_RANGE, 32);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		this.consumeSyncedAnimation();
		if (this.animationprocedure.equals("empty")) {
			if (event.isMoving())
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
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
