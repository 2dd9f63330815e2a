/*
 * Runs a three-stage grab-and-slam move on the server. bindTargets freezes up to six living
 * entities in front of a player into a session keyed by that player, liftTargets starts raising
 * them, and slamTargets ends the session and launches them downward. Each post-tick, held targets
 * are re-pinned, and falling targets are tracked until they land or time out. On landing they take
 * damage, and one effect spawns behind the owner once that owner's group has resolved. Session
 * changes are sent to clients in the dimension as tether packets, and logout or server stop gives
 * captured targets back their saved gravity and AI flags.
 */
package net.mcreator.kamenriderzzz.skills.transform.transformfinal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.ImpactzzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class TransformFinalManager {
	/**
	 * Active sessions keyed by owner UUID; an owner has at most one, since bindTargets cancels any
	 * earlier session first.
	 */
	private static final Map<UUID, TetherSession> SESSIONS = new ConcurrentHashMap<>();
	/**
	 * Targets launched by slamTargets, keyed by target UUID; while listed, their fall damage is
	 * cancelled and canBind refuses them.
	 */
	private static final Map<UUID, SlamState> SLAMMING_TARGETS = new ConcurrentHashMap<>();
	/**
	 * Owners for whom a target has struck since their last slam; finishSlamGroupIfComplete removes
	 * the entry, so the closing effect fires once per group and not at all if every target died
	 * mid-air.
	 */
	private static final Set<UUID> IMPACTED_OWNERS = ConcurrentHashMap.newKeySet();

	private static final int MAX_TARGETS = 6;
	private static final double TARGET_RANGE = 16.0;
	/**
	 * The lift runs over this many ticks and rises LIFT_HEIGHT blocks in total.
	 */
	private static final int LIFT_TICKS = 10;
	private static final double LIFT_HEIGHT = 5.0;
	/**
	 * Downward velocity in blocks per tick, applied once at launch.
	 */
	private static final double SLAM_SPEED = -2.8;
	/**
	 * A slam that has not touched down after this many ticks (three seconds at 20 ticks per
	 * second) impacts anyway.
	 */
	private static final int MAX_SLAM_TICKS = 60;

	private TransformFinalManager() {
	}

	/**
	 * Picks the nearest six valid living entities within range and in front of the owner, freezes
	 * each where it stands, and records them as a new session; targets alternate hands by order,
	 * so indices 0, 2 and 4 are left-handed.
	 */
	public static void bindTargets(Entity entity) {
		if (!(entity instanceof ServerPlayer owner) || !(owner.level() instanceof ServerLevel level))
			return;

		// Cancelling first restores the previous targets' flags and keeps isAlreadyTethered from
		// rejecting them during this selection.
		cancelSession(owner.getUUID());
		Vec3 forward = horizontalLook(owner);
		Vec3 origin = owner.position();
		// The inflated box is a cube; canBind trims it to a sphere and a forward half-space before
		// sorting by distance.
		List<LivingEntity> selected = level.getEntitiesOfClass(LivingEntity.class, owner.getBoundingBox().inflate(TARGET_RANGE), target -> canBind(owner, target, origin, forward)).stream()
				.sorted(Comparator.comparingDouble(target -> target.distanceToSqr(owner)))
				.limit(MAX_TARGETS)
				.toList();
		if (selected.isEmpty())
			return;

		List<TetheredTarget> targets = new ArrayList<>();
		for (int i = 0; i < selected.size(); i++) {
			LivingEntity target = selected.get(i);
			// The original gravity and AI flags are captured before freezeAt overwrites them,
			// which is what restoreFlags later puts back.
			TetheredTarget tether = new TetheredTarget(target.getUUID(), target.getId(), i % 2 == 0, target.position(), target.isNoGravity(), target instanceof Mob mob && mob.isNoAi());
			targets.add(tether);
			freezeAt(target, tether.anchor());
		}
		TetherSession session = new TetherSession(owner.getUUID(), owner.getId(), level.dimension(), targets);
		SESSIONS.put(owner.getUUID(), session);
		syncSession(session);
	}

	/**
	 * Starts the eased rise for each living target from its current position; missing or dead
	 * targets are left for tickSessions to drop.
	 */
	public static void liftTargets(Entity entity) {
		if (!(entity instanceof ServerPlayer owner))
			return;
		TetherSession session = SESSIONS.get(owner.getUUID());
		if (session == null)
			return;
		// Uses the session's stored dimension rather than the owner's current level.
		ServerLevel level = owner.getServer().getLevel(session.dimension());
		if (level == null) {
			cancelSession(owner.getUUID());
			return;
		}
		for (TetheredTarget tether : session.targets()) {
			Entity target = level.getEntity(tether.targetUuid());
			if (target instanceof LivingEntity living && living.isAlive())
				tether.beginLift(living.position());
		}
	}

	public static void slamTargets(Entity entity) {
		if (!(entity instanceof ServerPlayer owner))
			return;
		// Removing the session first stops tickSessions from pinning these targets again.
		TetherSession session = SESSIONS.remove(owner.getUUID());
		if (session == null)
			return;
		ServerLevel level = owner.getServer().getLevel(session.dimension());
		if (level == null) {
			// The session's level is gone, so the stop packet goes to the owner's current
			// dimension instead.
			syncStop(session.ownerEntityId(), owner.serverLevel());
			return;
		}

		// Stars are read once here and frozen into every SlamState, clamped so a negative value
		// adds nothing.
		double stars = Math.max(0.0, owner.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars);
		// Clearing an earlier mark ensures the closing effect waits for one of this group's
		// targets to strike.
		IMPACTED_OWNERS.remove(owner.getUUID());
		for (TetheredTarget tether : session.targets()) {
			Entity targetEntity = level.getEntity(tether.targetUuid());
			if (!(targetEntity instanceof LivingEntity target) || !target.isAlive())
				continue;
			restoreFlags(target, tether);
			target.setOnGround(false);
			target.fallDistance = 0.0F;
			target.setDeltaMovement(0.0, SLAM_SPEED, 0.0);
			// The motion flags plus an explicit motion packet make clients show the downward
			// launch on the same tick.
			target.hurtMarked = true;
			target.hasImpulse = true;
			level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
			SLAMMING_TARGETS.put(target.getUUID(), new SlamState(target.getUUID(), owner.getUUID(), level.dimension(), stars));
		}
		syncStop(session.ownerEntityId(), level);
	}

	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		tickSessions(event.getServer());
		tickSlams(event.getServer());
	}

	@SubscribeEvent
	public static void onLivingFall(LivingFallEvent event) {
		if (SLAMMING_TARGETS.containsKey(event.getEntity().getUUID()))
			event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		UUID playerId = event.getEntity().getUUID();
		cancelSession(playerId);
		IMPACTED_OWNERS.remove(playerId);
		for (TetherSession session : new ArrayList<>(SESSIONS.values())) {
			if (session.hasTarget(playerId)) {
				for (TetheredTarget tether : session.targets()) {
					if (tether.targetUuid().equals(playerId))
						restoreFlags(event.getEntity(), tether);
				}
				removeTarget(session, playerId);
			}
		}
		SLAMMING_TARGETS.remove(playerId);
	}

	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		// Held targets get their own flags back before the worlds are saved.
		for (UUID ownerId : new ArrayList<>(SESSIONS.keySet()))
			cancelSession(ownerId);
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		SESSIONS.clear();
		SLAMMING_TARGETS.clear();
		IMPACTED_OWNERS.clear();
	}

	/**
	 * Ends a session when its owner is missing, dead or in another dimension; otherwise re-pins
	 * each living target to its current lift position and drops the rest, resyncing only when the
	 * list changed.
	 */
	private static void tickSessions(MinecraftServer server) {
		for (TetherSession session : new ArrayList<>(SESSIONS.values())) {
			ServerPlayer owner = server.getPlayerList().getPlayer(session.ownerUuid());
			ServerLevel level = server.getLevel(session.dimension());
			if (owner == null || !owner.isAlive() || level == null || owner.level() != level) {
				cancelSession(session.ownerUuid());
				continue;
			}

			boolean changed = false;
			// Iterates a copy because dead targets are removed from the live list inside the loop.
			for (TetheredTarget tether : new ArrayList<>(session.targets())) {
				Entity entity = level.getEntity(tether.targetUuid());
				if (!(entity instanceof LivingEntity target) || !target.isAlive()) {
					session.targets().remove(tether);
					changed = true;
					continue;
				}
				Vec3 position = tether.tickPosition();
				freezeAt(target, position);
			}
			if (session.targets().isEmpty()) {
				// The two-argument remove only deletes the entry if it still maps to this session,
				// not one that replaced it.
				SESSIONS.remove(session.ownerUuid(), session);
				syncStop(session.ownerEntityId(), level);
			} else if (changed) {
				syncSession(session);
			}
		}
	}

	/**
	 * A target strikes once it is past its first tick and is on the ground or colliding
	 * vertically, or after MAX_SLAM_TICKS; requiring ticks above 1 gives it at least one movement
	 * step after launch.
	 */
	private static void tickSlams(MinecraftServer server) {
		for (SlamState slam : new ArrayList<>(SLAMMING_TARGETS.values())) {
			ServerLevel level = server.getLevel(slam.dimension());
			Entity entity = level == null ? null : level.getEntity(slam.targetUuid());
			if (!(entity instanceof LivingEntity target) || !target.isAlive()) {
				// Targets that vanish or die leave without impact, but may still be the last of
				// the group.
				SLAMMING_TARGETS.remove(slam.targetUuid(), slam);
				finishSlamGroupIfComplete(slam, server);
				continue;
			}
			slam.tick();
			target.fallDistance = 0.0F;
			if ((slam.ticks() > 1 && (target.onGround() || target.verticalCollision)) || slam.ticks() >= MAX_SLAM_TICKS) {
				impact(level, target, slam, server);
				IMPACTED_OWNERS.add(slam.ownerUuid());
				SLAMMING_TARGETS.remove(slam.targetUuid(), slam);
				finishSlamGroupIfComplete(slam, server);
			}
		}
	}

	/**
	 * For example, if percent=10, percent_star=2, flat=8 and flat_star=1, then 3 stars on a
	 * 40-health target give percentage 0.1+0.06=0.16 and damage 8+3+40*0.16=17.4.
	 */
	private static void impact(ServerLevel level, LivingEntity target, SlamState slam, MinecraftServer server) {
		double percentage = ZzzSettingsConfig.get("transform.final.percent") / 100.0
				+ (slam.stars() * ZzzSettingsConfig.get("transform.final.percent_star") / 100.0);
		float damage = (float) (ZzzSettingsConfig.get("transform.final.flat")
				+ slam.stars() * ZzzSettingsConfig.get("transform.final.flat_star")
				+ target.getMaxHealth() * percentage);
		ServerPlayer owner = server.getPlayerList().getPlayer(slam.ownerUuid());
		// Resetting the hurt cooldown keeps a recent hit from swallowing the impact damage.
		target.invulnerableTime = 0;
		// If the owner is offline, magic damage is used so the hit has no attacker.
		target.hurt(owner == null ? target.damageSources().magic() : target.damageSources().playerAttack(owner), damage);
		target.setDeltaMovement(Vec3.ZERO);
		target.fallDistance = 0.0F;
		target.hurtMarked = true;
		double y = target.getY() + 0.15;
		double spread = Math.max(0.7, target.getBbWidth() * 0.7);
		level.sendParticles(ParticleTypes.EXPLOSION, target.getX(), y, target.getZ(), 24, spread, 0.35, spread, 0.12);
		level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, target.getX(), y, target.getZ(), 1, 0, 0, 0, 0);
		level.playSound(null, target.blockPosition(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")), SoundSource.PLAYERS, 3.0F, 0.9F);
	}

	/**
	 * Runs only when no slam for this owner remains and a strike was recorded; it then places the
	 * effect 1.6 blocks behind the owner, in the slam's dimension.
	 */
	private static void finishSlamGroupIfComplete(SlamState completed, MinecraftServer server) {
		boolean hasPendingTarget = SLAMMING_TARGETS.values().stream().anyMatch(slam -> slam.ownerUuid().equals(completed.ownerUuid()));
		if (hasPendingTarget || !IMPACTED_OWNERS.remove(completed.ownerUuid()))
			return;

		ServerPlayer owner = server.getPlayerList().getPlayer(completed.ownerUuid());
		ServerLevel level = server.getLevel(completed.dimension());
		if (owner == null || !owner.isAlive() || level == null || owner.level() != level)
			return;

		Vec3 forward = horizontalLook(owner);
		double x = owner.getX() - forward.x * 1.6;
		double z = owner.getZ() - forward.z * 1.6;
		// Converts the facing to a yaw in degrees; forward (0,0,1) gives 0 and (1,0,0) gives -90.
		float yaw = (float) (Math.atan2(-forward.x, forward.z) * 180.0 / Math.PI);
		ImpactzzzfinalspecialeffectsEntity.spawn(level, x, owner.getY(), z, yaw);
	}

	/**
	 * Rejects the owner, dead or removed entities, riders and ridden entities, and anything
	 * already held or slamming; the rest must be within 16 blocks of the owner's feet.
	 */
	private static boolean canBind(ServerPlayer owner, LivingEntity target, Vec3 origin, Vec3 forward) {
		if (target == owner || !target.isAlive() || target.isRemoved() || target.isPassenger() || target.isVehicle() || isAlreadyTethered(target.getUUID()))
			return false;
		Vec3 offset = target.position().subtract(origin);
		if (offset.lengthSqr() > TARGET_RANGE * TARGET_RANGE)
			return false;
		// Only targets in the half-space in front of the owner (or directly above/below)
		Vec3 horizontal = new Vec3(offset.x, 0.0, offset.z);
		// A target counts as in front when its angle from forward is at most 90 degrees; one
		// within 0.001 blocks horizontally counts regardless.
		return horizontal.lengthSqr() < 1.0E-6 || forward.dot(horizontal.normalize()) >= 0.0;
	}

	/**
	 * Checks every owner's session, so one entity cannot be held by two players.
	 */
	private static boolean isAlreadyTethered(UUID targetId) {
		for (TetherSession session : SESSIONS.values()) {
			if (session.hasTarget(targetId))
				return true;
		}
		return SLAMMING_TARGETS.containsKey(targetId);
	}

	private static Vec3 horizontalLook(LivingEntity entity) {
		Vec3 look = entity.getLookAngle();
		Vec3 horizontal = new Vec3(look.x, 0.0, look.z);
		// Looking straight up or down leaves no horizontal component, so +Z stands in as forward.
		return horizontal.lengthSqr() < 1.0E-6 ? new Vec3(0.0, 0.0, 1.0) : horizontal.normalize();
	}

	/**
	 * Called at bind and again every tick while held; the teleport and motion packets keep clients
	 * from drifting the entity between ticks.
	 */
	private static void freezeAt(LivingEntity target, Vec3 position) {
		target.setNoGravity(true);
		if (target instanceof Mob mob)
			mob.setNoAi(true);
		target.teleportTo(position.x, position.y, position.z);
		target.setDeltaMovement(Vec3.ZERO);
		target.fallDistance = 0.0F;
		target.hurtMarked = true;
		target.hasImpulse = true;
		if (target.level() instanceof ServerLevel level) {
			level.getChunkSource().broadcastAndSend(target, new ClientboundTeleportEntityPacket(target));
			level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
		}
	}

	private static void restoreFlags(LivingEntity target, TetheredTarget tether) {
		target.setNoGravity(tether.originalNoGravity());
		if (target instanceof Mob mob)
			mob.setNoAi(tether.originalNoAi());
	}

	/**
	 * If no server or level is available, the session is dropped without restoring flags or
	 * sending a stop packet.
	 */
	private static void cancelSession(UUID ownerId) {
		TetherSession session = SESSIONS.remove(ownerId);
		if (session == null)
			return;
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		ServerLevel level = server == null ? null : server.getLevel(session.dimension());
		if (level != null) {
			for (TetheredTarget tether : session.targets()) {
				Entity entity = level.getEntity(tether.targetUuid());
				if (entity instanceof LivingEntity target)
					restoreFlags(target, tether);
			}
			syncStop(session.ownerEntityId(), level);
		}
	}

	/**
	 * Removes one target; an emptied session is ended, and otherwise the new list is resynced.
	 */
	private static void removeTarget(TetherSession session, UUID targetId) {
		session.targets().removeIf(target -> target.targetUuid().equals(targetId));
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		ServerLevel level = server == null ? null : server.getLevel(session.dimension());
		if (session.targets().isEmpty()) {
			SESSIONS.remove(session.ownerUuid(), session);
			if (level != null)
				syncStop(session.ownerEntityId(), level);
		} else if (level != null) {
			syncSession(session);
		}
	}

	/**
	 * Sends the target entity ids and hand flags as parallel arrays in session order.
	 */
	private static void syncSession(TetherSession session) {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		ServerLevel level = server == null ? null : server.getLevel(session.dimension());
		if (level == null)
			return;
		int count = session.targets().size();
		int[] targetIds = new int[count];
		boolean[] leftHands = new boolean[count];
		for (int i = 0; i < count; i++) {
			TetheredTarget target = session.targets().get(i);
			targetIds[i] = target.targetEntityId();
			leftHands[i] = target.leftHand();
		}
		PacketDistributor.sendToPlayersInDimension(level, new TransformFinalTetherPacket(session.ownerEntityId(), true, targetIds, leftHands));
	}

	/**
	 * An inactive packet with empty arrays tells clients to drop the owner's tethers.
	 */
	private static void syncStop(int ownerEntityId, ServerLevel level) {
		PacketDistributor.sendToPlayersInDimension(level, new TransformFinalTetherPacket(ownerEntityId, false, new int[0], new boolean[0]));
	}

	/**
	 * The targets list is the mutable list built in bindTargets, and it is edited in place by
	 * tickSessions and removeTarget.
	 */
	private record TetherSession(UUID ownerUuid, int ownerEntityId, ResourceKey<Level> dimension, List<TetheredTarget> targets) {
		private boolean hasTarget(UUID targetId) {
			return targets.stream().anyMatch(target -> target.targetUuid().equals(targetId));
		}
	}

	private static final class TetheredTarget {
		private final UUID targetUuid;
		private final int targetEntityId;
		private final boolean leftHand;
		private final Vec3 anchor;
		private final boolean originalNoGravity;
		private final boolean originalNoAi;
		private Vec3 liftStart;
		/**
		 * -1 means the lift has not started, so tickPosition keeps returning the anchor.
		 */
		private int liftTicks = -1;

		private TetheredTarget(UUID targetUuid, int targetEntityId, boolean leftHand, Vec3 anchor, boolean originalNoGravity, boolean originalNoAi) {
			this.targetUuid = targetUuid;
			this.targetEntityId = targetEntityId;
			this.leftHand = leftHand;
			this.anchor = anchor;
			this.originalNoGravity = originalNoGravity;
			this.originalNoAi = originalNoAi;
		}

		private void beginLift(Vec3 start) {
			liftStart = start;
			liftTicks = 0;
		}

		/**
		 * The counter rises before use, so the first lift tick gives progress 0.1 and about 0.14
		 * blocks; tick 5 gives smooth 0.5 and 2.5 blocks, and from tick 10 the target holds at 5
		 * blocks.
		 */
		private Vec3 tickPosition() {
			if (liftTicks < 0)
				return anchor;
			if (liftTicks < LIFT_TICKS)
				liftTicks++;
			double progress = liftTicks / (double) LIFT_TICKS;
			// Smoothstep easing for the lift
			double smooth = progress * progress * (3.0 - 2.0 * progress);
			return liftStart.add(0.0, LIFT_HEIGHT * smooth, 0.0);
		}

		private UUID targetUuid() {
			return targetUuid;
		}

		private int targetEntityId() {
			return targetEntityId;
		}

		private boolean leftHand() {
			return leftHand;
		}

		private Vec3 anchor() {
			return anchor;
		}

		private boolean originalNoGravity() {
			return originalNoGravity;
		}

		private boolean originalNoAi() {
			return originalNoAi;
		}
	}

	/**
	 * Tracks one launched target; ticks counts server ticks since launch.
	 */
	private static final class SlamState {
		private final UUID targetUuid;
		private final UUID ownerUuid;
		private final ResourceKey<Level> dimension;
		private final double stars;
		private int ticks;

		private SlamState(UUID targetUuid, UUID ownerUuid, ResourceKey<Level> dimension, double stars) {
			this.targetUuid = targetUuid;
			this.ownerUuid = ownerUuid;
			this.dimension = dimension;
			this.stars = stars;
		}

		private void tick() {
			ticks++;
		}

		private UUID targetUuid() {
			return targetUuid;
		}

		private UUID ownerUuid() {
			return ownerUuid;
		}

		private ResourceKey<Level> dimension() {
			return dimension;
		}

		private double stars() {
			return stars;
		}

		private int ticks() {
			return ticks;
		}
	}
}
