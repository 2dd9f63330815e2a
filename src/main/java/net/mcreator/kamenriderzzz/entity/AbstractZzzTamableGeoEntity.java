/*
 * Base for the tamed skill helpers. An animation request travels through three pieces of state:
 * the synced ANIMATION string and the local animationprocedure and prevAnim fields. setAnimation
 * writes a request. consumeSyncedAnimation, run by both predicates on each frame, moves it into
 * animationprocedure and clears the synced value. The "procedure" controller then plays it once
 * while the "movement" controller stops. When the clip ends, animationprocedure goes back to
 * "empty" and walk or idle resume.
 */
package net.mcreator.kamenriderzzz.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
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
 * Tamed GeckoLib helpers of the skills (the Orderm drone and the Cata and Projection clones): synced
 * animation and texture, the "movement" and "procedure" controllers, no food, no breeding, no xp.
 */
public abstract class AbstractZzzTamableGeoEntity extends TamableAnimal implements GeoEntity {
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.defineId(AbstractZzzTamableGeoEntity.class, EntityDataSerializers.STRING);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(AbstractZzzTamableGeoEntity.class, EntityDataSerializers.STRING);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	public String animationprocedure = "empty";
	String prevAnim = "empty";

	protected AbstractZzzTamableGeoEntity(EntityType<? extends AbstractZzzTamableGeoEntity> type, Level world) {
		super(type, world);
		// No experience is dropped on death.
		xpReward = 0;
		setNoAi(false);
	}

	/**
	 * Texture name synced by default. Called while the entity is being constructed, so it must
	 * return a constant.
	 */
	protected abstract String defaultTexture();

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		// "undefined" here means no pending request, while "empty" in animationprocedure means no
		// one-shot is playing; the two markers must stay distinct.
		builder.define(ANIMATION, "undefined");
		builder.define(TEXTURE, this.defaultTexture());
	}

	public String getTexture() {
		return this.entityData.get(TEXTURE);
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

	private PlayState movementPredicate(AnimationState event) {
		this.consumeSyncedAnimation();
		// While a one-shot is set this controller stops, so only the procedure controller
		// animates.
		if (this.animationprocedure.equals("empty")) {
			// Walk or idle follows GeckoLib's movement check for this frame.
			if (event.isMoving())
				return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState event) {
		this.consumeSyncedAnimation();
		// Runs when a set animation has stopped, or when the name differs from last frame's:
		// prevAnim "empty" with animationprocedure "attack" starts "attack" fresh.
		if ((!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
			// Reset only on a new name, so a running clip is not restarted each frame.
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
		// The next frame compares against this name to spot a new request.
		prevAnim = this.animationprocedure;
		return PlayState.CONTINUE;
	}

	/**
	 * The synced value is reset to "undefined" once read, so each request plays once.
	 */
	private void consumeSyncedAnimation() {
		String animation = this.entityData.get(ANIMATION);
		// Both controllers call this each frame, and whichever runs first takes the request.
		if (!animation.equals("undefined")) {
			this.entityData.set(ANIMATION, "undefined");
			this.animationprocedure = animation;
		}
	}

	public void setAnimation(String animation) {
		// Setting "undefined" in between means two equal requests in a row still reach clients as
		// a changed value.
		this.entityData.set(ANIMATION, "undefined");
		this.entityData.set(ANIMATION, animation);
		// null, empty or "undefined" leave local state alone; clearing prevAnim makes the
		// procedure predicate treat even a repeated name as new.
		if (animation != null && !animation.isEmpty() && !animation.equals("undefined")) {
			this.animationprocedure = animation;
			prevAnim = "empty";
		}
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Both controllers blend over 4 ticks when they switch animations.
		data.add(new AnimationController(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
