/*
 * Makes a rideable vehicle and links it to the mod's phone system and to GeckoLib. A plain
 * right-click seats the player on the server. Every 20 ticks the server reports the bike to
 * PhoneBikeManager, and the manager is told again on death once vanilla death handling has
 * finished. A synced string, read through getTexture and defaulting to zero, holds the texture
 * name.
 */
package net.mcreator.kamenriderzzz.entity;

import net.mcreator.kamenriderzzz.bike.MotorcycleEntity;
import net.mcreator.kamenriderzzz.item.phone.bike.PhoneBikeManager;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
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
 * The Zero motorcycle. Driving is MotorcycleEntity's; this class adds mounting, the model and the
 * phone binding, whose saved position it refreshes once a second and which it clears when killed.
 */
public class ZerobikeEntity extends MotorcycleEntity implements GeoEntity {
	/**
	 * The value is synced from server to clients, so both sides read the same texture name; its
	 * default is registered in defineSynchedData.
	 */
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(ZerobikeEntity.class, EntityDataSerializers.STRING);
	/**
	 * At 20 ticks per second this gives the once-a-second tracking period; tracking runs on any
	 * tick whose count is a multiple of it.
	 */
	private static final int TRACK_INTERVAL_TICKS = 20;
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	/**
	 * The bike drops no experience, keeps its AI running, and is marked persistent so it does not
	 * despawn naturally when players leave the area.
	 */
	public ZerobikeEntity(EntityType<ZerobikeEntity> type, Level world) {
		super(type, world);
		xpReward = 0;
		setNoAi(false);
		setPersistenceRequired();
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		// The parent's entries are defined first; defining TEXTURE here is what lets getTexture
		// read it without throwing for an unknown accessor.
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "zero");
	}

	public String getTexture() {
		return this.entityData.get(TEXTURE);
	}

	/**
	 * A sneaking click is left to the held item, so the phone can bind the bike.
	 */
	@Override
	public InteractionResult mobInteract(Player player, InteractionHand hand) {
		// Handing these cases to super keeps this method from seating a second rider on a bike
		// that already has a passenger.
		if (player.isSecondaryUseActive() || this.isVehicle())
			return super.mobInteract(player, hand);
		if (!this.level().isClientSide())
			player.startRiding(this);
		// sidedSuccess returns SUCCESS on the client, so the hand swings, and CONSUME on the
		// server.
		return InteractionResult.sidedSuccess(this.level().isClientSide());
	}

	@Override
	public void tick() {
		super.tick();
		// This runs only on the server. At tickCount 20, 40 or 60 the remainder is 0 and track
		// runs; on ticks 21 to 39 it is skipped.
		if (!this.level().isClientSide() && this.tickCount % TRACK_INTERVAL_TICKS == 0)
			PhoneBikeManager.track(this);
	}

	@Override
	public void die(DamageSource source) {
		// The parent's death logic finishes before the phone manager hears of the kill.
		super.die(source);
		PhoneBikeManager.onKilled(this);
	}

	@Override
	public boolean isFood(ItemStack stack) {
		// With no item counting as food and a null offspring below, feeding and breeding never
		// produce anything.
		return false;
	}

	@Override
	public AgeableMob getBreedOffspring(ServerLevel serverWorld, AgeableMob ageable) {
		return null;
	}

	public static void init(RegisterSpawnPlacementsEvent event) {
	}

	/**
	 * A knockback resistance of 1 is the attribute's full value, so hits do not push the bike.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		builder = builder.add(Attributes.MAX_HEALTH, 100);
		builder = builder.add(Attributes.ARMOR, 10);
		builder = builder.add(Attributes.KNOCKBACK_RESISTANCE, 1);
		return builder;
	}

	private PlayState predicate(AnimationState event) {
		// The predicate ignores the bike's state, so the same idle loop plays whether it is parked
		// or driving.
		return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// The 4 is the number of ticks GeckoLib blends over when the animation changes.
		data.add(new AnimationController(this, "movement", 4, this::predicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
