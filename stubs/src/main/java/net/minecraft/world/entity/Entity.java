// Stand-in for Minecraft's Entity: not its code. Holds position, motion, rotation, data attachments, tags and riding.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

/**
 * Tracks one entity's position, motion, rotation, fire, riding links, tags and attachments; move
 * sweeps the bounding box through block shapes, baseTick stores the previous-tick position, and
 * saveWithoutId and load write and read its tag.
 */
public class Entity {
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
	private final EntityType<?> type;
	private Level level;
	private int id = NEXT_ID.getAndIncrement();
	protected UUID uuid = UUID.randomUUID();
	private double x, y, z;
	public double xo, yo, zo, xOld, yOld, zOld;
	private Vec3 deltaMovement = Vec3.ZERO;
	private float yRot, xRot;
	public float yRotO, xRotO;
	private boolean onGround;
	private boolean noGravity;
	public boolean noPhysics;
	public boolean hurtMarked;
	public boolean hasImpulse;
	public boolean horizontalCollision;
	public boolean verticalCollision;
	public int tickCount;
	public float fallDistance;
	public int invulnerableTime;
	private int remainingFireTicks;
	private boolean shiftKeyDown, sprinting, invisible, silent;
	private Pose pose = Pose.STANDING;
	private RemovalReason removalReason;
	private final CompoundTag persistentData = new CompoundTag();
	private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
	private final Set<String> tags = new HashSet<>();
	private Entity vehicle;
	private final List<Entity> passengers = new ArrayList<>();
	protected final RandomSource random = RandomSource.create();
	private EntityDimensions dimensions;
	protected final net.minecraft.network.syncher.SynchedEntityData entityData;
	private boolean invulnerable;

	public Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
		this.dimensions = type == null ? EntityDimensions.scalable(0.6F, 1.8F) : type.getDimensions();
		net.minecraft.network.syncher.SynchedEntityData.Builder builder = new net.minecraft.network.syncher.SynchedEntityData.Builder(this);
		defineSynchedData(builder);
		this.entityData = builder.build();
	}

	protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
	}

	public net.minecraft.network.syncher.SynchedEntityData getEntityData() {
		return entityData;
	}

	public boolean isInvulnerable() {
		return invulnerable;
	}

	public void setInvulnerable(boolean v) {
		invulnerable = v;
	}

	public boolean fireImmune() {
		return false;
	}

	public boolean canBeCollidedWith() {
		return false;
	}

	public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
		return false;
	}

	public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
		return net.minecraft.world.InteractionResult.PASS;
	}

	public EntityType<?> getType() {
		return type;
	}

	public Level level() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public UUID getUUID() {
		return uuid;
	}

	public void setUUID(UUID uuid) {
		this.uuid = uuid;
	}

	public String getStringUUID() {
		return uuid.toString();
	}

	public MinecraftServer getServer() {
		return level == null ? null : level.getServer();
	}

	public net.minecraft.core.RegistryAccess registryAccess() {
		return level.registryAccess();
	}

	public RandomSource getRandom() {
		return random;
	}

	public Component getName() {
		return type == null ? Component.literal(getClass().getSimpleName()) : Component.translatable(type.getDescriptionId());
	}

	public Component getDisplayName() {
		return getName();
	}

	// position and motion
	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public double getX(double scale) {
		return x + getBbWidth() * scale;
	}

	public double getY(double scale) {
		return y + getBbHeight() * scale;
	}

	public double getZ(double scale) {
		return z + getBbWidth() * scale;
	}

	public int getBlockX() {
		return Mth.floor(x);
	}

	public int getBlockY() {
		return Mth.floor(y);
	}

	public int getBlockZ() {
		return Mth.floor(z);
	}

	public Vec3 position() {
		return new Vec3(x, y, z);
	}

	public BlockPos blockPosition() {
		return BlockPos.containing(x, y, z);
	}

	public BlockPos getOnPos() {
		return BlockPos.containing(x, y - 0.2, z);
	}

	public net.minecraft.world.level.ChunkPos chunkPosition() {
		return new net.minecraft.world.level.ChunkPos(blockPosition());
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setPos(Vec3 v) {
		setPos(v.x, v.y, v.z);
	}

	public void setOldPosAndRot() {
		xo = xOld = x;
		yo = yOld = y;
		zo = zOld = z;
		yRotO = yRot;
		xRotO = xRot;
	}

	public void moveTo(double x, double y, double z, float yRot, float xRot) {
		setPos(x, y, z);
		setYRot(yRot);
		setXRot(xRot);
		setOldPosAndRot();
	}

	public void moveTo(double x, double y, double z) {
		moveTo(x, y, z, yRot, xRot);
	}

	public void moveTo(Vec3 v) {
		moveTo(v.x, v.y, v.z);
	}

	public void absMoveTo(double x, double y, double z, float yRot, float xRot) {
		moveTo(x, y, z, yRot, xRot);
	}

	public void teleportTo(double x, double y, double z) {
		moveTo(x, y, z);
	}

	public Vec3 getDeltaMovement() {
		return deltaMovement;
	}

	public void setDeltaMovement(Vec3 v) {
		deltaMovement = v;
	}

	public void setDeltaMovement(double x, double y, double z) {
		setDeltaMovement(new Vec3(x, y, z));
	}

	public void addDeltaMovement(Vec3 v) {
		setDeltaMovement(deltaMovement.add(v));
	}

	public void push(double x, double y, double z) {
		setDeltaMovement(deltaMovement.add(x, y, z));
	}

	public void push(Vec3 v) {
		push(v.x, v.y, v.z);
	}

	/** Moves by the given amount, stopped on each axis (up and down first, then x, then z) by blocks with a collision shape;
	 * a blocked move on the ground steps up to maxUpStep. Sets onGround, horizontalCollision and verticalCollision. */
	public void move(MoverType type, Vec3 by) {
		if (noPhysics) {
			setPos(x + by.x, y + by.y, z + by.z);
			return;
		}
		// MoverType is ignored and only block shapes stop the box; the game's move also collides
		// with entities and the world border and applies block effects.
		AABB box = getBoundingBox();
		Vec3 moved = level == null ? by : collide(box, by);
		boolean steppedUp = false;
		if ((moved.x != by.x || moved.z != by.z) && maxUpStep() > 0 && (onGround || by.y < 0 && moved.y != by.y)) {
			Vec3 up = collide(box, new Vec3(0, maxUpStep(), 0));
			Vec3 across = collide(box.move(up), new Vec3(by.x, 0, by.z));
			Vec3 stepped = up.add(across).add(collide(box.move(up.add(across)), new Vec3(0, -up.y, 0)));
			if (across.horizontalDistanceSqr() > moved.horizontalDistanceSqr()) {
				moved = stepped;
				steppedUp = true;
			}
		}
		setPos(x + moved.x, y + moved.y, z + moved.z);
		horizontalCollision = moved.x != by.x || moved.z != by.z;
		verticalCollision = moved.y != by.y;
		onGround = by.y < 0 && verticalCollision || steppedUp || by.y == 0 && onGround;
		if (verticalCollision)
			deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
		if (onGround)
			fallDistance = 0;
		else if (moved.y < 0)
			fallDistance -= (float) moved.y;
	}

	/** The part of the move the blocks around let through, axis by axis. */
	private Vec3 collide(AABB box, Vec3 by) {
		List<AABB> blocks = new ArrayList<>();
		AABB reach = box.expandTowards(by);
		for (int bx = Mth.floor(reach.minX); bx <= Mth.floor(reach.maxX); bx++)
			for (int by2 = Mth.floor(reach.minY) - 1; by2 <= Mth.floor(reach.maxY); by2++)
				for (int bz = Mth.floor(reach.minZ); bz <= Mth.floor(reach.maxZ); bz++) {
					BlockPos pos = new BlockPos(bx, by2, bz);
					net.minecraft.world.phys.shapes.VoxelShape shape = level.getBlockState(pos).getCollisionShape(level, pos);
					if (!shape.isEmpty())
						blocks.add(shape.bounds().move(bx, by2, bz));
				}
		double[] d = {by.x, by.y, by.z};
		for (int axis : new int[] {1, 0, 2}) {
			for (AABB block : blocks)
				d[axis] = clip(axis, box, block, d[axis]);
			box = box.move(axis == 0 ? d[0] : 0, axis == 1 ? d[1] : 0, axis == 2 ? d[2] : 0);
		}
		return new Vec3(d[0], d[1], d[2]);
	}

	/** How far the box may go along the axis before it meets the block, if the two overlap on the other axes. */
	private static double clip(int axis, AABB box, AABB block, double d) {
		double[] lo = {box.minX, box.minY, box.minZ}, hi = {box.maxX, box.maxY, box.maxZ};
		double[] blo = {block.minX, block.minY, block.minZ}, bhi = {block.maxX, block.maxY, block.maxZ};
		for (int i = 0; i < 3; i++)
			if (i != axis && (bhi[i] <= lo[i] + 1.0E-7 || blo[i] >= hi[i] - 1.0E-7))
				return d;
		if (d > 0 && blo[axis] >= hi[axis] - 1.0E-7)
			return Math.min(d, blo[axis] - hi[axis]);
		if (d < 0 && bhi[axis] <= lo[axis] + 1.0E-7)
			return Math.max(d, bhi[axis] - lo[axis]);
		return d;
	}

	/** The mouse's turn: yaw and pitch change by the deltas (scaled as the game scales them), pitch kept within +-90. */
	public void turn(double yawDelta, double pitchDelta) {
		// Unlike the game, xRotO and yRotO are not shifted by the same amounts, and no vehicle is
		// told of the turn.
		setXRot(Mth.clamp(getXRot() + (float) pitchDelta * 0.15F, -90.0F, 90.0F));
		setYRot(getYRot() + (float) yawDelta * 0.15F);
	}

	public float getYRot() {
		return yRot;
	}

	public void setYRot(float v) {
		yRot = v;
	}

	public float getXRot() {
		return xRot;
	}

	public void setXRot(float v) {
		xRot = v;
	}

	/**
	 * Gives the yaw, where the game's base Entity gives 0; living entities override it there.
	 */
	public float getYHeadRot() {
		return yRot;
	}

	public void setYHeadRot(float v) {
	}

	public void setYBodyRot(float v) {
	}

	/**
	 * The partial tick is ignored here and in getViewXRot: the current rotation comes back, where
	 * the game lerps from the previous one for partial values below 1.
	 */
	public float getViewYRot(float partial) {
		return yRot;
	}

	public float getViewXRot(float partial) {
		return xRot;
	}

	public Vec3 getLookAngle() {
		return Vec3.directionFromRotation(xRot, yRot);
	}

	public Vec3 getViewVector(float partial) {
		return getLookAngle();
	}

	public Vec3 getForward() {
		return getLookAngle();
	}

	public Direction getDirection() {
		return Direction.fromYRot(yRot);
	}

	public Vec3 getPosition(float partial) {
		return new Vec3(Mth.lerp(partial, xo, x), Mth.lerp(partial, yo, y), Mth.lerp(partial, zo, z));
	}

	public float getEyeHeight() {
		return dimensions.eyeHeight();
	}

	public double getEyeY() {
		return y + getEyeHeight();
	}

	public Vec3 getEyePosition() {
		return new Vec3(x, getEyeY(), z);
	}

	public Vec3 getEyePosition(float partial) {
		return getEyePosition();
	}

	public float getBbWidth() {
		return dimensions.width();
	}

	public float getBbHeight() {
		return dimensions.height();
	}

	public EntityDimensions getDimensions(Pose pose) {
		return getDefaultDimensions(pose);
	}

	public EntityDimensions getDefaultDimensions(Pose pose) {
		return type == null ? dimensions : type.getDimensions();
	}

	public boolean canCollideWith(Entity other) {
		return other.canBeCollidedWith() && !isPassengerOfSameVehicle(other);
	}

	public boolean isPushedByFluid() {
		return true;
	}

	protected void checkFallDamage(double y, boolean onGround, net.minecraft.world.level.block.state.BlockState state, BlockPos pos) {
	}

	public boolean ignoreExplosion(net.minecraft.world.level.Explosion explosion) {
		return false;
	}

	public boolean canDrownInFluidType(net.neoforged.neoforge.fluids.FluidType type) {
		return true;
	}

	/** Moves the entity, into the other level if it is not this one. */
	public boolean teleportTo(net.minecraft.server.level.ServerLevel target, double x, double y, double z, java.util.Set<RelativeMovement> relative, float yRot, float xRot) {
		if (target != level) {
			level.removeEntity(this);
			moveTo(x, y, z, yRot, xRot);
			target.addFreshEntity(this);
		} else {
			moveTo(x, y, z, yRot, xRot);
		}
		return true;
	}

	/** Posts EntityEvent.Size so listeners may change the new size. */
	public void refreshDimensions() {
		net.neoforged.neoforge.event.entity.EntityEvent.Size event = new net.neoforged.neoforge.event.entity.EntityEvent.Size(this, pose, dimensions, getDimensions(pose));
		NeoForge.EVENT_BUS.post(event);
		dimensions = event.getNewSize();
	}

	public AABB getBoundingBox() {
		double w = getBbWidth() / 2;
		return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
	}

	public double distanceToSqr(double px, double py, double pz) {
		double dx = x - px, dy = y - py, dz = z - pz;
		return dx * dx + dy * dy + dz * dz;
	}

	public double distanceToSqr(Vec3 v) {
		return distanceToSqr(v.x, v.y, v.z);
	}

	public double distanceToSqr(Entity e) {
		return distanceToSqr(e.position());
	}

	public float distanceTo(Entity e) {
		return (float) Math.sqrt(distanceToSqr(e));
	}

	public boolean onGround() {
		return onGround;
	}

	public void setOnGround(boolean v) {
		onGround = v;
	}

	public boolean isNoGravity() {
		return noGravity;
	}

	public void setNoGravity(boolean v) {
		noGravity = v;
	}

	public void resetFallDistance() {
		fallDistance = 0;
	}

	public Pose getPose() {
		return pose;
	}

	public void setPose(Pose pose) {
		this.pose = pose;
	}

	public boolean isShiftKeyDown() {
		return shiftKeyDown;
	}

	public void setShiftKeyDown(boolean v) {
		shiftKeyDown = v;
	}

	/**
	 * Follows the shift key here; the game tests for the crouching pose.
	 */
	public boolean isCrouching() {
		return shiftKeyDown;
	}

	public boolean isSprinting() {
		return sprinting;
	}

	public void setSprinting(boolean v) {
		sprinting = v;
	}

	public boolean isInvisible() {
		return invisible;
	}

	public void setInvisible(boolean v) {
		invisible = v;
	}

	public boolean isSilent() {
		return silent;
	}

	public void setSilent(boolean v) {
		silent = v;
	}

	public boolean isSwimming() {
		return false;
	}

	public boolean isScoping() {
		return false;
	}

	public float getSwimAmount(float partialTick) {
		return 0.0F;
	}

	public boolean isVisuallySwimming() {
		return false;
	}

	public boolean isInWater() {
		return false;
	}

	public boolean isInLava() {
		return false;
	}

	public boolean isUnderWater() {
		return false;
	}

	public boolean isOnFire() {
		return remainingFireTicks > 0;
	}

	public void setRemainingFireTicks(int ticks) {
		remainingFireTicks = ticks;
	}

	public int getRemainingFireTicks() {
		return remainingFireTicks;
	}

	public void igniteForSeconds(float seconds) {
		remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20));
	}

	public void clearFire() {
		remainingFireTicks = 0;
	}

	public boolean isPushable() {
		return false;
	}

	public boolean isPickable() {
		return false;
	}

	/** A projectile hits what is alive and can be picked. */
	public boolean canBeHitByProjectile() {
		return isAlive() && isPickable();
	}

	public boolean isSpectator() {
		return false;
	}

	/**
	 * Compares direct vehicles; the game compares root vehicles.
	 */
	public boolean isPassengerOfSameVehicle(Entity other) {
		return vehicle != null && vehicle == other.getVehicle();
	}

	public boolean isAlliedTo(Entity other) {
		return false;
	}

	// life
	public boolean isAlive() {
		return removalReason == null;
	}

	public boolean isRemoved() {
		return removalReason != null;
	}

	public RemovalReason getRemovalReason() {
		return removalReason;
	}

	public void remove(RemovalReason reason) {
		if (removalReason != null)
			return;
		removalReason = reason;
		stopRiding();
		new ArrayList<>(passengers).forEach(Entity::stopRiding);
		if (level != null) {
			level.removeEntity(this);
			NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(this, level));
		}
	}

	public void discard() {
		remove(RemovalReason.DISCARDED);
	}

	public void kill() {
		remove(RemovalReason.KILLED);
	}

	public DamageSources damageSources() {
		return level.damageSources();
	}

	/** Plain entities take no damage; living ones override this. */
	public boolean hurt(DamageSource source, float amount) {
		return false;
	}

	public boolean isInvulnerableTo(DamageSource source) {
		// Only generic_kill gets past invulnerability here; the game lets the
		// bypasses_invulnerability tag and creative players through and also spares fire-immune
		// entities from fire.
		return isRemoved() || invulnerable && !source.is(net.minecraft.world.damagesource.DamageTypes.GENERIC_KILL);
	}

	public void tick() {
		baseTick();
	}

	/**
	 * Fire only counts down here and never hurts; the game deals on_fire damage every 20 ticks
	 * while burning.
	 */
	public void baseTick() {
		setOldPosAndRot();
		tickCount++;
		if (remainingFireTicks > 0)
			remainingFireTicks--;
		if (vehicle != null && vehicle.isRemoved())
			stopRiding();
	}

	public void rideTick() {
		setDeltaMovement(Vec3.ZERO);
		tick();
		if (vehicle != null)
			vehicle.positionRider(this);
	}

	public void positionRider(Entity passenger) {
		positionRider(passenger, Entity::setPos);
	}

	protected void positionRider(Entity passenger, MoveFunction move) {
		Vec3 at = getPassengerRidingPosition(passenger);
		move.accept(passenger, at.x, at.y, at.z);
	}

	/**
	 * A plain entity steps 0.6 blocks here; the game's base Entity steps 0, and living ones take
	 * it from their step height.
	 */
	public float maxUpStep() {
		return 0.6F;
	}

	@FunctionalInterface
	public interface MoveFunction {
		void accept(Entity entity, double x, double y, double z);
	}

	// riding
	/** Where a passenger of this entity sits (the feet position positionRider gives). */
	public Vec3 getPassengerRidingPosition(Entity passenger) {
		return new Vec3(x, y + getBbHeight() * 0.75, z);
	}

	public Entity getRootVehicle() {
		return vehicle == null ? this : vehicle.getRootVehicle();
	}

	/** This entity, then its passengers and theirs, depth first. */
	public java.util.stream.Stream<Entity> getSelfAndPassengers() {
		return java.util.stream.Stream.concat(java.util.stream.Stream.of(this), passengers.stream().flatMap(Entity::getSelfAndPassengers));
	}

	/** The client's smoothing toward a position the server sent; here it moves there at once. */
	public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
		setPos(x, y, z);
		setYRot(yRot);
		setXRot(xRot);
	}

	public Entity getVehicle() {
		return vehicle;
	}

	public boolean isPassenger() {
		return vehicle != null;
	}

	public boolean isVehicle() {
		return !passengers.isEmpty();
	}

	public List<Entity> getPassengers() {
		return List.copyOf(passengers);
	}

	public Entity getFirstPassenger() {
		return passengers.isEmpty() ? null : passengers.get(0);
	}

	/**
	 * The first passenger controls here; the game's base Entity returns null.
	 */
	public Entity getControllingPassenger() {
		return getFirstPassenger();
	}

	public boolean hasPassenger(Entity e) {
		return passengers.contains(e);
	}

	public boolean hasIndirectPassenger(Entity e) {
		for (Entity p : passengers)
			if (p == e || p.hasIndirectPassenger(e))
				return true;
		return false;
	}

	public boolean startRiding(Entity target) {
		return startRiding(target, false);
	}

	/**
	 * force is ignored and neither canRide nor canAddPassenger is asked; the game checks both
	 * unless forced.
	 */
	public boolean startRiding(Entity target, boolean force) {
		if (target == this || target.vehicle == this)
			return false;
		stopRiding();
		vehicle = target;
		target.passengers.add(this);
		target.positionRider(this);
		return true;
	}

	public void stopRiding() {
		if (vehicle != null) {
			vehicle.passengers.remove(this);
			vehicle = null;
		}
	}

	public void ejectPassengers() {
		new ArrayList<>(passengers).forEach(Entity::stopRiding);
	}

	// data
	public CompoundTag getPersistentData() {
		return persistentData;
	}

	public Set<String> getTags() {
		return tags;
	}

	public boolean addTag(String tag) {
		return tags.add(tag);
	}

	public boolean removeTag(String tag) {
		return tags.remove(tag);
	}

	@SuppressWarnings("unchecked")
	public <T> T getData(AttachmentType<T> type) {
		return (T) attachments.computeIfAbsent(type, t -> type.create());
	}

	public <T> T getData(Supplier<AttachmentType<T>> type) {
		return getData(type.get());
	}

	public <T> T setData(AttachmentType<T> type, T value) {
		attachments.put(type, value);
		return value;
	}

	public <T> T setData(Supplier<AttachmentType<T>> type, T value) {
		return setData(type.get(), value);
	}

	public boolean hasData(AttachmentType<?> type) {
		return attachments.containsKey(type);
	}

	public boolean hasData(Supplier<? extends AttachmentType<?>> type) {
		return hasData(type.get());
	}

	/** Saves what a world save keeps of the entity: position, motion, rotation, tags, persistent data and serializable attachments. */
	public CompoundTag saveWithoutId(CompoundTag tag) {
		tag.putDouble("X", x);
		tag.putDouble("Y", y);
		tag.putDouble("Z", z);
		// the lists the game itself writes, read back by code that reads saved entities
		net.minecraft.nbt.ListTag pos = new net.minecraft.nbt.ListTag();
		pos.add(net.minecraft.nbt.DoubleTag.valueOf(x));
		pos.add(net.minecraft.nbt.DoubleTag.valueOf(y));
		pos.add(net.minecraft.nbt.DoubleTag.valueOf(z));
		tag.put("Pos", pos);
		net.minecraft.nbt.ListTag rotation = new net.minecraft.nbt.ListTag();
		rotation.add(net.minecraft.nbt.FloatTag.valueOf(yRot));
		rotation.add(net.minecraft.nbt.FloatTag.valueOf(xRot));
		tag.put("Rotation", rotation);
		tag.putFloat("YRot", yRot);
		tag.putFloat("XRot", xRot);
		// Stored as a string; the game writes UUID as an int array.
		tag.putString("UUID", uuid.toString());
		tag.put("NeoForgeData", persistentData.copy());
		CompoundTag att = new CompoundTag();
		attachments.forEach((t, v) -> {
			if (t.isSerializable() && t.id() != null)
				att.put(t.id().toString(), t.write(v));
		});
		tag.put("neoforge:attachments", att);
		addAdditionalSaveData(tag);
		return tag;
	}

	/**
	 * Always true here; the game writes nothing and returns false for a passenger, which its
	 * vehicle saves instead.
	 */
	public boolean save(CompoundTag tag) {
		net.minecraft.resources.ResourceLocation typeId = EntityType.getKey(getType());
		if (typeId != null)
			tag.putString("id", typeId.toString());
		saveWithoutId(tag);
		return true;
	}

	public void load(CompoundTag tag) {
		// Reads the X, Y, Z, YRot and XRot keys written above rather than the game's Pos and
		// Rotation lists, so a tag lacking them loads at 0, 0, 0.
		setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
		yRot = tag.getFloat("YRot");
		xRot = tag.getFloat("XRot");
		if (tag.contains("UUID"))
			uuid = UUID.fromString(tag.getString("UUID"));
		persistentData.merge(tag.getCompound("NeoForgeData"));
		CompoundTag att = tag.getCompound("neoforge:attachments");
		for (AttachmentType<?> t : AttachmentType.all())
			if (t.id() != null && att.contains(t.id().toString()))
				attachments.put(t, t.read(att.get(t.id().toString())));
		readAdditionalSaveData(tag);
	}

	protected void addAdditionalSaveData(CompoundTag tag) {
	}

	protected void readAdditionalSaveData(CompoundTag tag) {
	}

	public void sendSystemMessage(Component message) {
	}

	public boolean hasPermissions(int level) {
		return false;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "#" + id;
	}

	public enum RemovalReason {
		KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

		private final boolean destroy;

		RemovalReason(boolean destroy) {
			this.destroy = destroy;
		}

		public boolean shouldDestroy() {
			return destroy;
		}
	}

	public void lookAt(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor anchor, net.minecraft.world.phys.Vec3 at) {
		double dx = at.x - getX(), dz = at.z - getZ();
		double dy = at.y - (anchor == net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES ? getEyeY() : getY());
		// Angles are not wrapped to -180..180 as the game's are, and head and previous rotations
		// stay put.
		setYRot((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
		setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
	}

	private boolean glowingTag;

	public void setGlowingTag(boolean glowing) {
		glowingTag = glowing;
	}

	public boolean isCurrentlyGlowing() {
		return glowingTag;
	}

	public String getScoreboardName() {
		return uuid.toString();
	}

	/**
	 * The drop gets no pickup delay; the game sets the default pickup delay.
	 */
	public net.minecraft.world.entity.item.ItemEntity spawnAtLocation(net.minecraft.world.item.ItemStack stack) {
		if (stack.isEmpty() || level.isClientSide())
			return null;
		net.minecraft.world.entity.item.ItemEntity item = new net.minecraft.world.entity.item.ItemEntity(level, getX(), getY(), getZ(), stack);
		level.addFreshEntity(item);
		return item;
	}
}
