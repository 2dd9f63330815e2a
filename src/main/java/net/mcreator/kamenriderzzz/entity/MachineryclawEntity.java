package net.mcreator.kamenriderzzz.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Claw of the Machinery skill. MachineryClawController moves it every tick; the claw only carries
 * the synced state the controller and the beam renderer read: owner, hooked target, mode and the
 * rotation it was launched with, which it keeps for its whole flight. It is a living entity, as the
 * controller's hit search, which leaves the claw itself out, takes it to be.
 */
public class MachineryclawEntity extends PathfinderMob implements GeoEntity {
	/**
	 * Entities are referenced by synced int id, so clients can resolve owner and target. -1 means
	 * none.
	 */
	private static final EntityDataAccessor<Integer> OWNER_ID = SynchedEntityData.defineId(MachineryclawEntity.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Integer> TARGET_ID = SynchedEntityData.defineId(MachineryclawEntity.class, EntityDataSerializers.INT);
	/**
	 * The meaning of each mode value belongs to MachineryClawController.
	 */
	private static final EntityDataAccessor<Integer> CLAW_MODE = SynchedEntityData.defineId(MachineryclawEntity.class, EntityDataSerializers.INT);
	/**
	 * Yaw and pitch are written once at launch and reapplied every tick.
	 */
	private static final EntityDataAccessor<Float> LAUNCH_YAW = SynchedEntityData.defineId(MachineryclawEntity.class, EntityDataSerializers.FLOAT);
	private static final EntityDataAccessor<Float> LAUNCH_PITCH = SynchedEntityData.defineId(MachineryclawEntity.class, EntityDataSerializers.FLOAT);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	public MachineryclawEntity(EntityType<? extends MachineryclawEntity> type, Level world) {
		super(type, world);
		// noPhysics keeps the claw from colliding, so the controller can move it through blocks.
		this.noPhysics = true;
		this.setNoGravity(true);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(OWNER_ID, -1);
		builder.define(TARGET_ID, -1);
		// A new claw starts in mode 0 with no owner or target.
		builder.define(CLAW_MODE, 0);
		builder.define(LAUNCH_YAW, 0.0F);
		builder.define(LAUNCH_PITCH, 0.0F);
	}

	public int getOwnerId() {
		return this.entityData.get(OWNER_ID);
	}

	public void setOwnerId(int id) {
		this.entityData.set(OWNER_ID, id);
	}

	public int getTargetId() {
		return this.entityData.get(TARGET_ID);
	}

	public void setTargetId(int id) {
		this.entityData.set(TARGET_ID, id);
	}

	public int getClawMode() {
		return this.entityData.get(CLAW_MODE);
	}

	public void setClawMode(int mode) {
		this.entityData.set(CLAW_MODE, mode);
	}

	public void setLaunchRotation(float yaw, float pitch) {
		this.entityData.set(LAUNCH_YAW, yaw);
		this.entityData.set(LAUNCH_PITCH, pitch);
	}

	/**
	 * The claw keeps its launch rotation, also on its way back, so it never turns mid-flight.
	 */
	@Override
	public void tick() {
		super.tick();
		this.setYRot(this.entityData.get(LAUNCH_YAW));
		this.setXRot(this.entityData.get(LAUNCH_PITCH));
		// The previous rotation is set as well, so render interpolation has nothing to turn
		// between.
		this.yRotO = this.getYRot();
		this.xRotO = this.getXRot();
	}

	/**
	 * Ids are only valid in one session, so a loaded claw is owned by nobody and the controller
	 * removes it.
	 */
	@Override
	public void readAdditionalSaveData(CompoundTag compound) {
	}

	/**
	 * Nothing is written, to match the empty read above.
	 */
	@Override
	public void addAdditionalSaveData(CompoundTag compound) {
	}

	/**
	 * A living entity type needs its attributes registered; the claw only needs the defaults.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		// Default mob attributes only.
		return Mob.createMobAttributes();
	}

	/**
	 * No animation controllers. The cache exists only because GeoEntity requires one.
	 */
	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
