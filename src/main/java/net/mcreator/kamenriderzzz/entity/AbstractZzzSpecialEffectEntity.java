/*
 * Base for short-lived effect mobs. The constructor sets the synced texture and turns off AI,
 * gravity, sound, despawning and block collision. hurt, isPushable and canBeCollidedWith refuse
 * every hit, push and collision. On the server, tick discards the entity once its tickCount
 * reaches lifeTicks. Subclasses create their effect through place, which builds it from its type,
 * turns body and head to one yaw and adds it to the level. One GeckoLib controller plays the
 * animation named "animation".
 */
package net.mcreator.kamenriderzzz.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Shared base of the skill and finisher effect entities: an invulnerable mob without AI, gravity or
 * collision that plays its animation where the skill put it and is removed when its time is up.
 */
public abstract class AbstractZzzSpecialEffectEntity extends PathfinderMob implements GeoEntity {
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(AbstractZzzSpecialEffectEntity.class, EntityDataSerializers.STRING);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Server ticks the effect lives; 0 or less leaves removal to whoever spawned it.
	 */
	private final int lifeTicks;

	protected AbstractZzzSpecialEffectEntity(EntityType<? extends AbstractZzzSpecialEffectEntity> type, Level world, String texture, int lifeTicks) {
		super(type, world);
		this.lifeTicks = lifeTicks;
		// TEXTURE can be set here because the Entity constructor has already run
		// defineSynchedData; the passed texture replaces the empty default.
		this.entityData.set(TEXTURE, texture);
		xpReward = 0;
		setNoAi(true);
		setNoGravity(true);
		setSilent(true);
		setInvulnerable(true);
		// Without persistence the mob could despawn by distance, so only the life timer or the
		// code that spawned it removes the effect.
		setPersistenceRequired();
		// noPhysics lets it move and sit without block collision pushing it out of place.
		this.noPhysics = true;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "");
	}

	public String getTexture() {
		return this.entityData.get(TEXTURE);
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		// Every source and amount is refused; together with setInvulnerable the effect ends only
		// through discard.
		return false;
	}

	@Override
	public boolean isPushable() {
		return false;
	}

	@Override
	public boolean canBeCollidedWith() {
		return false;
	}

	@Override
	public void tick() {
		super.tick();
		// Checked on the server only, and super.tick has already counted this tick, so a 60-tick
		// effect is discarded on its 60th server tick.
		if (!this.level().isClientSide() && this.lifeTicks > 0 && this.tickCount >= this.lifeTicks)
			this.discard();
	}

	/**
	 * Creates the effect facing yaw at the given spot and adds it to the level; null if the type
	 * could not be created.
	 */
	protected static <T extends AbstractZzzSpecialEffectEntity> T place(ServerLevel level, EntityType<T> type, double x, double y, double z, float yaw) {
		// create can give null; then nothing is added and the caller gets null.
		T effect = type.create(level);
		if (effect == null)
			return null;
		// Pitch is always 0; moveTo sets the yaw, but body and head rotation are set on their own
		// so the model faces the same way from the first frame.
		effect.moveTo(x, y, z, yaw, 0.0F);
		effect.setYBodyRot(yaw);
		effect.setYHeadRot(yaw);
		level.addFreshEntity(effect);
		return effect;
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		// Zero speed keeps it in place; its health is never reduced, since hurt refuses all
		// damage.
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0);
		builder = builder.add(Attributes.MAX_HEALTH, 1024);
		return builder;
	}

	private PlayState predicate(AnimationState event) {
		// The same one-shot animation is requested on every frame for the whole life of the
		// effect.
		return event.setAndContinue(RawAnimation.begin().thenPlay("animation"));
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Transition length 0, so the animation starts with no blend from another pose.
		data.add(new AnimationController(this, "procedure", 0, this::predicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
