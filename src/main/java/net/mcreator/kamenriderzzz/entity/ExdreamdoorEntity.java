/*
 * Runs a timed, invulnerable door entity with two roles: a portal door that teleports entities
 * entering from its front to a stored position and dimension, and an exit door that appears at
 * that destination and closes itself. Each server tick, baseTick keeps the door's chunk forced,
 * counts down per-entity teleport cooldowns and advances the door timeline in tickDoor, all keyed
 * to tickCount. Outside the teleport window, and for entities coming from the wrong side, the
 * portal acts as a solid box that pushes entities out, using geometry in the door's own forward
 * and side frame. Role flags, timings, target and forced chunk are saved to NBT, so a reloaded
 * door resumes its schedule. Animations are requested through the synced ANIMATION string and
 * picked up by two GeckoLib controllers.
 */
package net.mcreator.kamenriderzzz.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamback.ExdreamBackClientPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.network.PacketDistributor;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ExdreamdoorEntity extends PathfinderMob implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.defineId(ExdreamdoorEntity.class,
			EntityDataSerializers.BOOLEAN);
	/**
	 * Carries animation requests to clients; "undefined" means nothing is pending, and
	 * consumeSyncedAnimation resets it to that after copying the name into animationprocedure.
	 */
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.defineId(ExdreamdoorEntity.class,
			EntityDataSerializers.STRING);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(ExdreamdoorEntity.class,
			EntityDataSerializers.STRING);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	private boolean swinging;

	private boolean lastloop;

	private long lastSwing;

	/**
	 * Name of the one-shot animation the procedure controller plays; "empty" means none, which
	 * lets the movement controller loop idle.
	 */
	public String animationprocedure = "empty";
	/**
	 * Portal timeline in tickCount: before 40 the door is a solid barrier, from 40 up to 200 it
	 * teleports front entries and shows particles, from 200 up to 290 it is solid again with
	 * particles, and at 290 it removes itself.
	 */
	private static final int PARTICLE_START_TICKS = 40;
	private static final int TELEPORT_END_TICKS = 200;
	private static final int LIFE_TICKS = 290;
	/**
	 * An exit door is removed this many ticks after its close animation starts.
	 */
	private static final int EXIT_REMOVE_AFTER_CLOSE_TICKS = 50;
	/**
	 * Ticks a just-teleported entity is ignored by this door's teleport check.
	 */
	private static final int TELEPORT_ENTITY_COOLDOWN_TICKS = 10;
	private static final float MODEL_COLLISION_WIDTH = 1.35F;
	private static final float MODEL_COLLISION_HEIGHT = 3.0F;
	/**
	 * Half-extents of the barrier along the door's side and forward axes, before sideLimit and
	 * depthLimit add the entity's half-width.
	 */
	private static final double BLOCK_HALF_WIDTH = 1.14D;
	private static final double BLOCK_HALF_DEPTH = 0.52D;

	private boolean portalDoor;
	private boolean exitDoor;
	private boolean spawnedExit;
	private boolean closeStarted;
	/**
	 * Defaults for an exit door's close and removal ticks; spawnExit replaces them so the exit
	 * closes when its source portal ends.
	 */
	private int exitCloseTick = LIFE_TICKS;
	private int exitRemoveTick = LIFE_TICKS + EXIT_REMOVE_AFTER_CLOSE_TICKS;

	private double targetX;
	private double targetY;
	private double targetZ;
	private ResourceLocation targetDimension = Level.OVERWORLD.location();

	/**
	 * Chunk recorded by forceOwnChunk, kept so the same chunk is released later even if the door's
	 * position has changed.
	 */
	private int forcedChunkX;
	private int forcedChunkZ;
	private boolean hasForcedChunk;
	/**
	 * Entity UUID to remaining cooldown ticks; held only in memory, so it starts empty after a
	 * reload.
	 */
	private final Map<UUID, Integer> teleportCooldowns = new HashMap<>();

	public ExdreamdoorEntity(EntityType<ExdreamdoorEntity> type, Level world) {
		super(type, world);
		xpReward = 0;
		// Starts with no AI, gravity or physics; baseTick later sets physics per role every tick.
		setNoAi(true);
		setNoGravity(true);
		setSilent(true);
		setInvulnerable(true);
		this.noPhysics = true;
		this.moveControl = new FlyingMoveControl(this, 10, true);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(SHOOT, false);
		builder.define(ANIMATION, "undefined");
		builder.define(TEXTURE, "exdreamdoor");
	}

	public void setTexture(String texture) {
		this.entityData.set(TEXTURE, texture);
	}

	public String getTexture() {
		return this.entityData.get(TEXTURE);
	}

	@Override
	protected PathNavigation createNavigation(Level world) {
		return new FlyingPathNavigation(this, world);
	}

	@Override
	public boolean causeFallDamage(float fallDistance, float damageMultiplier, DamageSource source) {
		return false;
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		return false;
	}

	@Override
	public boolean ignoreExplosion(Explosion explosion) {
		return true;
	}

	@Override
	public boolean fireImmune() {
		return true;
	}

	@Override
	public void remove(RemovalReason reason) {
		// Only destroying removals such as kill or discard release the forced chunk; unload and
		// dimension-change removals keep it, and ensureForcedChunk re-forces it each tick.
		if (reason.shouldDestroy()) {
			releaseForcedChunk();
		}
		super.remove(reason);
	}

	@Override
	public void addAdditionalSaveData(CompoundTag compound) {
		super.addAdditionalSaveData(compound);
		compound.putString("Texture", this.getTexture());
		compound.putBoolean("PortalDoor", this.portalDoor);
		compound.putBoolean("ExitDoor", this.exitDoor);
		compound.putBoolean("SpawnedExit", this.spawnedExit);
		compound.putBoolean("CloseStarted", this.closeStarted);
		compound.putInt("ExitCloseTick", this.exitCloseTick);
		compound.putInt("ExitRemoveTick", this.exitRemoveTick);
		// Saving tickCount lets the load path restore the door's age, so the timeline continues
		// instead of restarting at zero.
		compound.putInt("DoorAge", this.tickCount);
		compound.putDouble("TargetX", this.targetX);
		compound.putDouble("TargetY", this.targetY);
		compound.putDouble("TargetZ", this.targetZ);
		compound.putString("TargetDimension", this.targetDimension.toString());
		compound.putBoolean("HasForcedChunk", this.hasForcedChunk);
		compound.putInt("ForcedChunkX", this.forcedChunkX);
		compound.putInt("ForcedChunkZ", this.forcedChunkZ);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag compound) {
		super.readAdditionalSaveData(compound);
		if (compound.contains("Texture"))
			this.setTexture(compound.getString("Texture"));
		this.portalDoor = compound.getBoolean("PortalDoor");
		this.exitDoor = compound.getBoolean("ExitDoor");
		this.spawnedExit = compound.getBoolean("SpawnedExit");
		this.closeStarted = compound.getBoolean("CloseStarted");
		// Missing keys fall back to the field defaults, giving close at 290 and removal at 340.
		this.exitCloseTick = compound.contains("ExitCloseTick") ? compound.getInt("ExitCloseTick") : LIFE_TICKS;
		this.exitRemoveTick = compound.contains("ExitRemoveTick") ? compound.getInt("ExitRemoveTick")
				: LIFE_TICKS + EXIT_REMOVE_AFTER_CLOSE_TICKS;
		if (compound.contains("DoorAge"))
			this.tickCount = Math.max(0, compound.getInt("DoorAge"));
		this.targetX = compound.getDouble("TargetX");
		this.targetY = compound.getDouble("TargetY");
		this.targetZ = compound.getDouble("TargetZ");
		if (compound.contains("TargetDimension")) {
			// An unparsable or missing dimension id falls back to the door's current dimension, so
			// teleports then stay in this level.
			try {
				this.targetDimension = ResourceLocation.parse(compound.getString("TargetDimension"));
			} catch (Exception ignored) {
				this.targetDimension = this.level().dimension().location();
			}
		} else {
			this.targetDimension = this.level().dimension().location();
		}
		this.hasForcedChunk = compound.getBoolean("HasForcedChunk");
		this.forcedChunkX = compound.getInt("ForcedChunkX");
		this.forcedChunkZ = compound.getInt("ForcedChunkZ");
	}

	@Override
	public void baseTick() {
		super.baseTick();
		// Portal doors keep physics so they act as a collidable body; exit doors have none.
		this.noPhysics = this.exitDoor;
		this.setNoGravity(true);
		// Zeroing velocity each tick keeps the door fixed in place whatever pushed it.
		this.setDeltaMovement(Vec3.ZERO);
		this.refreshDimensions();
		if (!this.level().isClientSide()) {
			// The chunk is re-forced before tickDoor, so a door that removes itself this tick
			// releases a ticket that is already recorded.
			this.ensureForcedChunk();
			this.tickTeleportCooldowns();
			this.tickDoor();
		}
	}

	@Override
	public EntityDimensions getDefaultDimensions(Pose pose) {
		return EntityDimensions.fixed(MODEL_COLLISION_WIDTH, MODEL_COLLISION_HEIGHT);
	}

	@Override
	public boolean canDrownInFluidType(FluidType type) {
		return false;
	}

	@Override
	public boolean checkSpawnObstruction(LevelReader world) {
		return world.isUnobstructed(this);
	}

	@Override
	public boolean isPushedByFluid() {
		return false;
	}

	@Override
	public boolean isPushable() {
		// Collision and pushing exist only for a portal within its lifetime; exit doors and
		// expired portals let entities through.
		return this.portalDoor && this.tickCount < LIFE_TICKS;
	}

	@Override
	public boolean canBeCollidedWith() {
		return this.portalDoor && this.tickCount < LIFE_TICKS;
	}

	@Override
	public boolean canCollideWith(Entity entity) {
		return this.portalDoor && this.tickCount < LIFE_TICKS
				&& entity != null
				&& (entity.canBeCollidedWith() || entity.isPushable())
				&& !this.isPassengerOfSameVehicle(entity);
	}

	@Override
	protected void doPush(Entity entityIn) {
		if (this.portalDoor && this.tickCount < LIFE_TICKS) {
			// Routes pushing into the barrier logic, letting front entries pass while the teleport
			// window is open.
			this.blockEntity(entityIn, this.isTeleportOpen());
		}
	}

	@Override
	protected void pushEntities() {
		// Replaces vanilla pushing: only on the server and only in the solid phase after the
		// teleport window; the other phases are handled in tickDoor.
		if (!this.level().isClientSide() && this.isSolidDoor()) {
			this.blockTouchingEntities(false);
		}
	}

	@Override
	protected void checkFallDamage(double y, boolean onGroundIn, BlockState state, BlockPos pos) {
	}

	@Override
	public void setNoGravity(boolean ignored) {
		// Ignores the argument so no caller can re-enable gravity.
		super.setNoGravity(true);
	}

	@Override
	public void aiStep() {
		super.aiStep();
		this.updateSwingTime();
		this.setNoGravity(true);
		this.setDeltaMovement(Vec3.ZERO);
	}

	public static ExdreamdoorEntity spawnPortal(ServerLevel level, double x, double y, double z, float yRot,
			ResourceLocation targetDimension, double targetX, double targetY, double targetZ) {
		// Returns null when the registered type cannot create an instance; a null targetDimension
		// means the current dimension. The chunk is forced after addFreshEntity so the portal
		// keeps ticking with no players nearby.
		ExdreamdoorEntity entity = KamenRiderZzzModEntities.EXDREAMDOOR.get().create(level);
		if (entity == null)
			return null;
		entity.portalDoor = true;
		entity.targetDimension = targetDimension == null ? level.dimension().location() : targetDimension;
		entity.targetX = targetX;
		entity.targetY = targetY;
		entity.targetZ = targetZ;
		entity.moveTo(x, y, z, yRot, 0.0F);
		entity.setYRot(yRot);
		entity.setYBodyRot(yRot);
		entity.setYHeadRot(yRot);
		entity.noPhysics = false;
		entity.setNoGravity(true);
		entity.setAnimation("open");
		entity.refreshDimensions();
		level.addFreshEntity(entity);
		entity.forceOwnChunk(level);
		return entity;
	}

	private static ExdreamdoorEntity spawnExit(ServerLevel level, double x, double y, double z, float yRot, float xRot, int sourceTick) {
		ExdreamdoorEntity entity = KamenRiderZzzModEntities.EXDREAMDOOR.get().create(level);
		if (entity == null)
			return null;
		entity.exitDoor = true;
		// The exit closes after the source portal's remaining life, so both doors end together: a
		// source at tick 100 gives exitCloseTick 190 and exitRemoveTick 240; a source at 290 or
		// later still gets 1 and 51.
		entity.exitCloseTick = Math.max(1, LIFE_TICKS - sourceTick);
		entity.exitRemoveTick = entity.exitCloseTick + EXIT_REMOVE_AFTER_CLOSE_TICKS;
		entity.moveTo(x, y, z, yRot, xRot);
		entity.setXRot(xRot);
		entity.setYRot(yRot);
		entity.setYBodyRot(yRot);
		entity.setYHeadRot(yRot);
		entity.noPhysics = true;
		entity.setNoGravity(true);
		entity.setAnimation("open2");
		entity.refreshDimensions();
		level.addFreshEntity(entity);
		entity.forceOwnChunk(level);
		return entity;
	}

	private void tickDoor() {
		if (this.portalDoor) {
			if (this.tickCount >= PARTICLE_START_TICKS && this.tickCount < LIFE_TICKS
					&& this.level() instanceof ServerLevel serverLevel) {
				Vec3 center = this.center();
				serverLevel.sendParticles(ParticleTypes.FIREWORK,
						center.x, center.y, center.z,
						3, 0.08D, 0.16D, 0.08D, 0.015D);
			}
			// Ticks 40 to 199 teleport and then block wrong-side entries; ticks 200 to 289 and 0
			// to 39 block everything; from 290 none apply and the door is removed.
			if (this.isTeleportOpen()) {
				this.teleportTouchingEntities();
				this.blockTouchingEntities(true);
			} else if (this.tickCount >= TELEPORT_END_TICKS && this.tickCount < LIFE_TICKS) {
				this.blockTouchingEntities(false);
			} else if (this.tickCount < PARTICLE_START_TICKS) {
				this.blockTouchingEntities(false);
			}
			if (this.tickCount >= LIFE_TICKS) {
				this.removeDoor();
			}
			return;
		}

		if (this.exitDoor) {
			// closeStarted makes the close animation start once, and is saved so a reload does not
			// replay it.
			if (!this.closeStarted && this.tickCount >= this.exitCloseTick) {
				this.closeStarted = true;
				this.setAnimation("close");
			}
			if (this.tickCount >= this.exitRemoveTick) {
				this.removeDoor();
			}
		}
	}

	private void ensureForcedChunk() {
		// Re-asserting the forced chunk every tick restores it after a reload; a door with a role
		// but no recorded chunk forces the one it stands in.
		if (this.hasForcedChunk && this.level() instanceof ServerLevel serverLevel) {
			serverLevel.setChunkForced(this.forcedChunkX, this.forcedChunkZ, true);
		} else if (!this.hasForcedChunk && this.level() instanceof ServerLevel serverLevel && (this.portalDoor || this.exitDoor)) {
			this.forceOwnChunk(serverLevel);
		}
	}

	private void forceOwnChunk(ServerLevel serverLevel) {
		ChunkPos chunkPos = this.chunkPosition();
		this.forcedChunkX = chunkPos.x;
		this.forcedChunkZ = chunkPos.z;
		this.hasForcedChunk = true;
		serverLevel.setChunkForced(this.forcedChunkX, this.forcedChunkZ, true);
	}

	private void releaseForcedChunk() {
		if (this.hasForcedChunk && this.level() instanceof ServerLevel serverLevel) {
			serverLevel.setChunkForced(this.forcedChunkX, this.forcedChunkZ, false);
		}
		// The flag is cleared even off a server level, so later calls do nothing.
		this.hasForcedChunk = false;
	}

	private void removeDoor() {
		this.releaseForcedChunk();
		this.discard();
	}

	private boolean isTeleportOpen() {
		return this.portalDoor && this.tickCount >= PARTICLE_START_TICKS && this.tickCount < TELEPORT_END_TICKS;
	}

	private boolean isSolidDoor() {
		return this.portalDoor && this.tickCount >= TELEPORT_END_TICKS && this.tickCount < LIFE_TICKS;
	}

	private void teleportTouchingEntities() {
		if (!(this.level() instanceof ServerLevel serverLevel))
			return;
		// Falls back to the current level when the target dimension is not loaded.
		ServerLevel targetLevel = this.targetLevel(serverLevel);
		if (targetLevel == null)
			return;
		// Other doors are excluded, so a portal never teleports an exit door or another portal.
		for (Entity entity : this.level().getEntities(this, this.blockingSearchBox(),
				entity -> entity.isAlive() && !(entity instanceof ExdreamdoorEntity))) {
			// Entities this door just moved are skipped for the cooldown, which matters when the
			// target lies near the door in the same level.
			if (this.teleportCooldowns.containsKey(entity.getUUID()))
				continue;
			// Entities arriving from behind or off to the side are pushed back instead of
			// teleported.
			if (!this.canTeleportFromFront(entity)) {
				this.blockEntity(entity, true);
				continue;
			}
			// Facing is captured first so the entity keeps it; the empty relative-flag set makes
			// the target coordinates absolute.
			float yaw = entity.getYRot();
			float pitch = entity.getXRot();
			this.playTeleportEffects(serverLevel, entity);
			if (entity instanceof ServerPlayer player) {
				// Players receive the flash packet before being moved; other entities use the
				// generic teleportTo.
				PacketDistributor.sendToPlayer(player, ExdreamBackClientPacket.flash(player, 18));
				player.teleportTo(targetLevel, this.targetX, this.targetY, this.targetZ, Set.of(), yaw, pitch);
			} else {
				entity.teleportTo(targetLevel, this.targetX, this.targetY, this.targetZ, Set.of(), yaw, pitch);
			}
			// Clearing fall distance and velocity makes the entity arrive still, with no carried
			// fall damage.
			entity.fallDistance = 0.0F;
			entity.setDeltaMovement(Vec3.ZERO);
			this.teleportCooldowns.put(entity.getUUID(), TELEPORT_ENTITY_COOLDOWN_TICKS);
			// The first entity through opens the exit door at the destination
			if (!this.spawnedExit) {
				// spawnedExit is saved, so one portal spawns at most one exit even across reloads;
				// the exit takes the first entity's yaw and pitch.
				this.spawnedExit = true;
				spawnExit(targetLevel, this.targetX, this.targetY, this.targetZ, yaw, pitch, this.tickCount);
			}
		}
	}

	private ServerLevel targetLevel(ServerLevel fallbackLevel) {
		if (fallbackLevel.getServer() == null)
			return fallbackLevel;
		// Builds the dimension key from the stored id and asks the server for that level.
		ResourceKey<Level> targetKey = ResourceKey.create(Registries.DIMENSION, this.targetDimension);
		ServerLevel targetLevel = fallbackLevel.getServer().getLevel(targetKey);
		return targetLevel == null ? fallbackLevel : targetLevel;
	}

	private void tickTeleportCooldowns() {
		// Each entry loses one tick per server tick and is dropped at zero. The put happens after
		// this runs in the same baseTick, so a value of 10 is removed on the tenth following tick.
		Iterator<Map.Entry<UUID, Integer>> iterator = this.teleportCooldowns.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<UUID, Integer> entry = iterator.next();
			int ticks = entry.getValue() - 1;
			if (ticks <= 0) {
				iterator.remove();
			} else {
				entry.setValue(ticks);
			}
		}
	}

	private void blockTouchingEntities(boolean teleportOpen) {
		// Only a portal within its lifetime blocks anything.
		if (!this.portalDoor || this.tickCount >= LIFE_TICKS)
			return;
		AABB searchBox = this.blockingSearchBox();
		for (Entity entity : this.level().getEntities(this, searchBox,
				entity -> entity.isAlive() && entity != this && !(entity instanceof ExdreamdoorEntity))) {
			this.blockEntity(entity, teleportOpen);
		}
	}

	// Pushes an entity back out of the door's box, toward the side it came from
	private void blockEntity(Entity entity, boolean teleportOpen) {
		if (entity == null || !entity.isAlive())
			return;
		// While teleporting is open, an entity that is in the front opening and allowed to
		// teleport is left alone so it can pass.
		if (teleportOpen && this.canTeleportFromFront(entity) && this.isInTeleportMouth(entity)) {
			return;
		}

		// Positions are taken from entity centres relative to the door centre: front along
		// forward, side along right, for this tick and the previous one (xo, yo, zo).
		Vec3 center = this.center();
		Vec3 forward = this.forwardVector();
		Vec3 right = this.rightVector(forward);
		Vec3 entityCenter = entity.position().add(0.0D, entity.getBbHeight() * 0.5D, 0.0D);
		Vec3 previousCenter = new Vec3(entity.xo, entity.yo + entity.getBbHeight() * 0.5D, entity.zo);
		Vec3 rel = entityCenter.subtract(center);
		Vec3 previousRel = previousCenter.subtract(center);
		double front = rel.dot(forward);
		double side = rel.dot(right);
		double previousFront = previousRel.dot(forward);
		double previousSide = previousRel.dot(right);
		// For a 0.6-wide player, depthLimit = 0.52 + 0.3 = 0.82 and sideLimit = 1.14 + 0.3 = 1.44;
		// entities narrower than 0.3 still get 0.15 added.
		double depthLimit = this.depthLimit(entity);
		double sideLimit = this.sideLimit(entity);
		boolean inside = this.isInsideDoorBarrier(entity);
		// The centre passed through the door plane between ticks within the side and height
		// bounds, which catches entities that moved across the box in one tick.
		boolean crossedFront = this.crosses(previousFront, front)
				&& Math.max(Math.abs(previousSide), Math.abs(side)) <= sideLimit
				&& this.withinDoorHeight(previousRel.y) && this.withinDoorHeight(rel.y);
		// The centre went past a side face, in or out, while within the depth bound.
		boolean crossedSide = this.crosses(Math.abs(previousSide) - sideLimit, Math.abs(side) - sideLimit)
				&& Math.max(Math.abs(previousFront), Math.abs(front)) <= depthLimit
				&& this.withinDoorHeight(previousRel.y) && this.withinDoorHeight(rel.y);

		if (!inside && !crossedFront && !crossedSide)
			return;

		Vec3 push;
		double amount;
		if (crossedFront) {
			// Sends the entity back past the face it came from: previousFront 0.5, front -0.1 and
			// depthLimit 0.82 give sign 1 and amount |-0.1 - 0.82| + 0.16 = 1.08, ending at front
			// 0.98.
			double sign = previousFront >= 0.0D ? 1.0D : -1.0D;
			push = forward.scale(sign);
			amount = Math.abs(front - sign * depthLimit) + 0.16D;
		} else if (crossedSide) {
			double sign = previousSide >= 0.0D ? 1.0D : -1.0D;
			push = right.scale(sign);
			amount = Math.abs(side - sign * sideLimit) + 0.16D;
		} else {
			// Inside without a crossing, the entity leaves along the shallower axis: front 0.3 and
			// side 1.0 for a player give penetrations 0.52 and 0.44, so it moves 0.54 sideways to
			// side 1.54.
			double frontPenetration = depthLimit - Math.abs(front);
			double sidePenetration = sideLimit - Math.abs(side);
			if (frontPenetration <= sidePenetration) {
				double sign = front >= 0.0D ? 1.0D : -1.0D;
				push = forward.scale(sign);
				amount = frontPenetration + 0.10D;
			} else {
				double sign = side >= 0.0D ? 1.0D : -1.0D;
				push = right.scale(sign);
				amount = sidePenetration + 0.10D;
			}
		}

		// Only X and Z change; height and facing are kept.
		entity.moveTo(
				entity.getX() + push.x * amount,
				entity.getY(),
				entity.getZ() + push.z * amount,
				entity.getYRot(),
				entity.getXRot()
		);
		Vec3 velocity = entity.getDeltaMovement();
		// A negative dot means the velocity points back into the barrier; subtracting that part
		// leaves motion along the face, then horizontal speed is cut to a quarter.
		double intoWall = velocity.dot(push);
		if (intoWall < 0.0D) {
			velocity = velocity.subtract(push.scale(intoWall));
		}
		entity.setDeltaMovement(velocity.x * 0.25D, velocity.y, velocity.z * 0.25D);
		// Marks the velocity change so it is sent to clients.
		entity.hasImpulse = true;
	}

	private boolean crosses(double previous, double current) {
		// A sign change or an exact zero counts as a crossing: (0.5, -0.1) and (0.0, 0.3) are
		// crossings, (0.5, 0.2) is not.
		return previous == 0.0D || current == 0.0D
				|| (previous < 0.0D) != (current < 0.0D);
	}

	private boolean canTeleportFromFront(Entity entity) {
		// Accepts entities in the front opening that came from the front: front from -0.18 to
		// depthLimit + 1.05, side within 0.92 now and 1.08 last tick, previous front above -0.05,
		// not moving away more than 0.04 per tick, and centre within 1.05 vertically. An entity
		// that came around from behind fails the previousFront check and gets blocked.
		Vec3 center = this.center();
		Vec3 forward = this.forwardVector();
		Vec3 right = this.rightVector(forward);
		Vec3 rel = entity.position().add(0.0D, entity.getBbHeight() * 0.5D, 0.0D).subtract(center);
		Vec3 previousRel = new Vec3(entity.xo, entity.yo + entity.getBbHeight() * 0.5D, entity.zo).subtract(center);
		double front = rel.dot(forward);
		double side = Math.abs(rel.dot(right));
		double previousFront = previousRel.dot(forward);
		double previousSide = Math.abs(previousRel.dot(right));
		double vertical = Math.abs(rel.y);
		// Positive when the entity moved toward the door plane since the last tick.
		double speedTowardDoor = previousFront - front;
		return front >= -0.18D
				&& front <= this.depthLimit(entity) + 1.05D
				&& side <= 0.92D
				&& previousSide <= 1.08D
				&& previousFront > -0.05D
				&& speedTowardDoor >= -0.04D
				&& vertical <= 1.05D
				&& this.withinDoorHeight(previousRel.y);
	}

	private boolean isInTeleportMouth(Entity entity) {
		// Current-tick check of the front opening with no tolerance behind the plane; paired with
		// canTeleportFromFront to exempt entities from blocking.
		Vec3 center = this.center();
		Vec3 forward = this.forwardVector();
		Vec3 right = this.rightVector(forward);
		Vec3 rel = entity.position().add(0.0D, entity.getBbHeight() * 0.5D, 0.0D).subtract(center);
		return rel.dot(forward) >= 0.0D
				&& rel.dot(forward) <= this.depthLimit(entity) + 1.05D
				&& Math.abs(rel.dot(right)) <= 0.92D
				&& this.withinDoorHeight(rel.y);
	}

	private boolean isInsideDoorBarrier(Entity entity) {
		// Box of plus or minus depthLimit, sideLimit and the door height bound around the door
		// centre.
		Vec3 center = this.center();
		Vec3 forward = this.forwardVector();
		Vec3 right = this.rightVector(forward);
		Vec3 rel = entity.position().add(0.0D, entity.getBbHeight() * 0.5D, 0.0D).subtract(center);
		return Math.abs(rel.dot(forward)) <= this.depthLimit(entity)
				&& Math.abs(rel.dot(right)) <= this.sideLimit(entity)
				&& this.withinDoorHeight(rel.y);
	}

	private double depthLimit(Entity entity) {
		return BLOCK_HALF_DEPTH + Math.max(0.15D, entity.getBbWidth() * 0.5D);
	}

	private double sideLimit(Entity entity) {
		return BLOCK_HALF_WIDTH + Math.max(0.15D, entity.getBbWidth() * 0.5D);
	}

	private boolean withinDoorHeight(double relativeY) {
		// With the fixed 3.0 height the bound is max(1.0, 1.65) = 1.65 above or below the centre.
		return Math.abs(relativeY) <= Math.max(1.0D, this.getBbHeight() * 0.55D);
	}

	private AABB blockingSearchBox() {
		Vec3 center = this.center();
		// 1.14 + 1.10 = 2.24 each way horizontally, which covers a player's side limit of 1.44
		// with margin; vertically max(1.4, 1.8) = 1.8.
		double radius = Math.max(BLOCK_HALF_WIDTH, BLOCK_HALF_DEPTH) + 1.10D;
		return new AABB(center, center).inflate(radius, Math.max(1.4D, this.getBbHeight() * 0.6D), radius);
	}

	private void playTeleportEffects(ServerLevel serverLevel, Entity entity) {
		Vec3 center = this.center();
		Player excludedPlayer = entity instanceof ServerPlayer player ? player : null;
		// The sound at the door skips the teleporting player, who gets it by playNotifySound
		// instead, so that player hears it once.
		serverLevel.playSound(excludedPlayer, center.x, center.y, center.z,
				KamenRiderZzzModSounds.EXDREAMBACK.get(), SoundSource.PLAYERS, 1.8F, 1.0F);
		if (entity instanceof ServerPlayer player) {
			player.playNotifySound(KamenRiderZzzModSounds.EXDREAMBACK.get(), SoundSource.PLAYERS, 1.8F, 1.0F);
		}
	}

	private Vec3 center() {
		// Middle of the fixed 3.0 collision box, 1.5 above the feet.
		return this.position().add(0.0D, this.getBbHeight() * 0.5D, 0.0D);
	}

	private Vec3 forwardVector() {
		// Yaw 0 gives forward (0, 0, 1) and yaw 90 gives (-1, 0, 0).
		double yawRad = Math.toRadians(this.getYRot());
		return new Vec3(-Math.sin(yawRad), 0.0D, Math.cos(yawRad)).normalize();
	}

	private Vec3 rightVector(Vec3 forward) {
		// Forward turned a quarter turn in the horizontal plane: (0, 0, 1) gives (1, 0, 0).
		return new Vec3(forward.z, 0.0D, -forward.x).normalize();
	}

	private void pushAway(Entity entity) {
		Vec3 away = entity.position().subtract(this.position());
		away = new Vec3(away.x, 0.0D, away.z);
		if (away.lengthSqr() < 1.0E-5D) {
			double yawRad = Math.toRadians(this.getYRot());
			away = new Vec3(-Math.sin(yawRad), 0.0D, Math.cos(yawRad));
		}
		away = away.normalize();
		entity.setDeltaMovement(entity.getDeltaMovement().add(away.scale(0.22D)));
		entity.hasImpulse = true;
	}

	public static void init(RegisterSpawnPlacementsEvent event) {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0);
		builder = builder.add(Attributes.MAX_HEALTH, 1024);
		builder = builder.add(Attributes.ARMOR, 100);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 0);
		builder = builder.add(Attributes.FOLLOW_RANGE, 16);
		builder = builder.add(Attributes.STEP_HEIGHT, 0);
		builder = builder.add(Attributes.FLYING_SPEED, 0);
		builder = builder.add(NeoForgeMod.SWIM_SPEED, 0);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		// Pending requests are consumed first, so a new one-shot stops the idle loop on the same
		// evaluation.
		this.consumeSyncedAnimation();
		if (this.animationprocedure.equals("empty")) {
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	String prevAnim = "empty";

	private PlayState procedurePredicate(AnimationState event) {
		this.consumeSyncedAnimation();
		// Starts animationprocedure when it differs from prevAnim or the controller has stopped,
		// resetting first on a name change; once the one-shot ends and the controller reports
		// STOPPED, animationprocedure returns to "empty" so idle resumes.
		if ((!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
			if (!this.animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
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

	private void consumeSyncedAnimation() {
		// Copies a pending request into animationprocedure and marks it consumed.
		String animation = this.getSyncedAnimation();
		if (!animation.equals("undefined")) {
			this.entityData.set(ANIMATION, "undefined");
			this.animationprocedure = animation;
		}
	}

	@Override
	protected void tickDeath() {
		++this.deathTime;
		// Removes the entity 20 ticks into dying; KILLED is a destroying reason, so remove also
		// releases the forced chunk.
		if (this.deathTime == 20) {
			this.remove(RemovalReason.KILLED);
			this.dropExperience(this);
		}
	}

	public String getSyncedAnimation() {
		return this.entityData.get(ANIMATION);
	}

	public void setAnimation(String animation) {
		// Sets the synced request and also the local animationprocedure, with prevAnim reset so
		// the procedure controller restarts the animation even when the name repeats.
		this.entityData.set(ANIMATION, animation);
		if (animation != null && !animation.isEmpty() && !animation.equals("undefined")) {
			this.animationprocedure = animation;
			prevAnim = "empty";
		}
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// The movement controller loops idle and the procedure controller plays one-shots; both
		// read animationprocedure.
		data.add(new AnimationController(this, "movement", 0, this::movementPredicate));
		data.add(new AnimationController(this, "procedure", 0, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

}
