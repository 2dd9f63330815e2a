/*
 * Server-side lifecycle of the barrier skill, keyed by captured entity. capture() locks each
 * living entity within range of a player, saves its original gravity and AI flags, and tells
 * clients to grow a sphere. shrink() arms every prison that player owns in the current dimension
 * with a hold time based on their stars. Each server tick re-pins every target to its anchor,
 * plays an impact once the shrink delay ends, and when the hold time runs out deals damage,
 * restores the flags and tells clients to stop. Locked players also have their attacks, block and
 * entity interactions and item use cancelled.
 */
package net.mcreator.kamenriderzzz.skills.barrier.barrierfinal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.RecoveryzzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.barrier.barriersheld.BarrierShieldShockwavePacket;
import net.mcreator.kamenriderzzz.util.SavedFrozenFlags;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class BarrierFinalManager {
	private static final double RANGE = 8.0;
	private static final int GROW_TICKS = 30;
	private static final int SHRINK_TICKS = 5;
	private static final float FINAL_SCALE = 0.300F;
	/**
	 * Keyed by target UUID, so an entity is held by at most one prison at a time.
	 */
	private static final Map<UUID, Prison> PRISONS = new HashMap<>();
	/**
	 * Persistent data key of a captured entity's own flags (see SavedFrozenFlags).
	 */
	private static final String ORIGINAL_FLAGS = "kamen_rider_zzz:barrier_final_flags";

	private BarrierFinalManager() {
	}

	public static void capture(Entity executor) {
		if (!(executor instanceof ServerPlayer owner) || !(owner.level() instanceof ServerLevel level))
			return;
		double stars = validStars(owner);
		AABB area = owner.getBoundingBox().inflate(RANGE);
		// The inflated box is only a coarse query; the distance test trims it to a sphere of
		// radius RANGE measured between the two entities' positions.
		List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, area, entity -> entity != owner && entity.isAlive() && !entity.isSpectator() && entity.distanceToSqr(owner) <= RANGE * RANGE);
		for (LivingEntity target : targets) {
			// An existing prison must be released first. Otherwise the flags read next would be
			// the ones freeze set (no gravity, no AI) rather than the entity's own.
			releaseExisting(target);
			Vec3 anchor = target.position();
			// Sized from the larger bounding-box side. For example, a 0.6 × 1.8 entity gives 1.8 ×
			// 0.58 + 0.18 = 1.224.
			float radius = Math.max(target.getBbWidth(), target.getBbHeight()) * 0.58F + 0.18F;
			Prison prison = new Prison(owner.getUUID(), target.getUUID(), level.dimension(), anchor, target.isNoGravity(), target instanceof Mob mob && mob.isNoAi(), stars, radius);
			PRISONS.put(target.getUUID(), prison);
			SavedFrozenFlags.keep(target, ORIGINAL_FLAGS, prison.originalNoGravity, prison.originalNoAi);
			freeze(level, target, prison);
			// GROW_TICKS becomes the client's phase 1 duration for the sphere's grow animation.
			PacketDistributor.sendToPlayersInDimension(level, new BarrierFinalPacket(target.getId(), 1, radius, GROW_TICKS));
		}
	}

	public static void shrink(Entity executor) {
		if (!(executor instanceof ServerPlayer owner) || !(owner.level() instanceof ServerLevel level))
			return;
		// Hold time is (15 + 5 × stars) seconds in ticks. For example, with 2 stars it is 25 s,
		// which rounds to 500 ticks. Calling shrink again restarts the countdown for every
		// matching prison.
		int holdTicks = (int) Math.round((15.0 + validStars(owner) * 5.0) * 20.0);
		boolean found = false;
		for (Prison prison : PRISONS.values()) {
			if (!prison.ownerId.equals(owner.getUUID()) || !prison.dimension.equals(level.dimension()))
				continue;
			var entity = level.getEntity(prison.targetId);
			// Prisons whose target is gone are left for the tick handler to drop.
			if (entity instanceof LivingEntity living && living.isAlive()) {
				prison.shrunk = true;
				prison.shrinkAge = 0;
				prison.remainingTicks = holdTicks;
				PacketDistributor.sendToPlayersInDimension(level, new BarrierFinalPacket(living.getId(), 2, prison.radius, holdTicks));
				found = true;
			}
		}
		if (found)
			spawnRecoveryEffect(level, owner);
	}

	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		MinecraftServer server = event.getServer();
		// Prisons whose dimension or entity can no longer be found are dropped here; an unloaded
		// entity gets its flags back when it joins a level again. Clients are told to stop only
		// when the entity still exists.
		for (var iterator = PRISONS.values().iterator(); iterator.hasNext();) {
			Prison prison = iterator.next();
			ServerLevel level = server.getLevel(prison.dimension);
			var entity = level == null ? null : level.getEntity(prison.targetId);
			// A dead or missing target ends the prison with no damage and no flag restore. Clients
			// get the stop packet only when the entity object is still reachable.
			if (!(entity instanceof LivingEntity target) || !target.isAlive()) {
				if (level != null && entity != null)
					stopClient(level, entity);
				iterator.remove();
				continue;
			}
			// Re-freezing every tick holds the target at its anchor, which also covers flags
			// changed by other code in between.
			freeze(level, target, prison);
			// The countdown waits SHRINK_TICKS ticks after shrink. The impact plays on the tick
			// shrinkAge reaches 5, and decrementing starts the tick after, so a prison lasts about
			// holdTicks + 5 ticks from shrink. Prisons that were never shrunk have no timer at
			// all.
			if (prison.shrunk && prison.shrinkAge < SHRINK_TICKS) {
				prison.shrinkAge++;
				if (prison.shrinkAge == SHRINK_TICKS)
					playShrinkImpact(server, level, prison);
				continue;
			}
			if (prison.shrunk && --prison.remainingTicks <= 0) {
				burst(server, level, target, prison);
				restore(target, prison);
				stopClient(level, target);
				iterator.remove();
			}
		}
	}

	private static void playShrinkImpact(MinecraftServer server, ServerLevel level, Prison prison) {
		ServerPlayer owner = server.getPlayerList().getPlayer(prison.ownerId);
		if (owner == null || owner.level() != level)
			return;
		level.playSound(null, owner.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 3.0F, 1.0F);
		Vec3 look = owner.getLookAngle();
		Vec3 normal = new Vec3(look.x, 0.0, look.z);
		// Looking straight up or down leaves no horizontal direction, so the shockwave falls back
		// to facing +Z.
		normal = normal.lengthSqr() < 0.0001 ? new Vec3(0.0, 0.0, 1.0) : normal.normalize();
		Vec3 center = owner.position().add(0.0, owner.getBbHeight() * 0.58, 0.0);
		PacketDistributor.sendToPlayersInDimension(level, new BarrierShieldShockwavePacket(center.x, center.y, center.z, normal.x, normal.y, normal.z, 2.35F, 8));
	}

	private static void burst(MinecraftServer server, ServerLevel level, LivingEntity target, Prison prison) {
		level.playSound(null, target.blockPosition(), SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 2.0F, 0.9F);
		ServerPlayer owner = server.getPlayerList().getPlayer(prison.ownerId);
		// Flat plus a percentage of max health, each with a per-star term. For example, with
		// config values 10, 2, 5 and 1, 3 stars and 40 max health: 10 + 6 + 40 × (0.05 + 0.03) =
		// 19.2.
		float damage = (float) (ZzzSettingsConfig.get("barrier.final.flat") + prison.stars * ZzzSettingsConfig.get("barrier.final.flat_star") + target.getMaxHealth() * (ZzzSettingsConfig.get("barrier.final.percent") / 100.0 + prison.stars * ZzzSettingsConfig.get("barrier.final.percent_star") / 100.0));
		// Clearing the invulnerability window keeps recent damage from causing this hit to be
		// ignored.
		target.invulnerableTime = 0;
		// An offline owner turns the hit into magic damage with no attacker.
		target.hurt(owner == null ? target.damageSources().magic() : target.damageSources().playerAttack(owner), damage);
	}

	private static void freeze(ServerLevel level, LivingEntity target, Prison prison) {
		target.setNoGravity(true);
		if (target instanceof Mob mob)
			mob.setNoAi(true);
		// The target is pulled back to the capture position and its motion and fall distance are
		// zeroed.
		target.teleportTo(prison.anchor.x, prison.anchor.y, prison.anchor.z);
		target.setDeltaMovement(Vec3.ZERO);
		target.fallDistance = 0.0F;
		target.hurtMarked = true;
		target.hasImpulse = true;
		// The entity's position and motion are pushed to tracking clients, including the target
		// itself when it is a player.
		level.getChunkSource().broadcastAndSend(target, new ClientboundTeleportEntityPacket(target));
		level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
	}

	private static void restore(LivingEntity target, Prison prison) {
		// The saved copy is dropped first, so a later join does not re-apply old flags over the
		// ones restored here.
		SavedFrozenFlags.forget(target, ORIGINAL_FLAGS);
		target.setNoGravity(prison.originalNoGravity);
		if (target instanceof Mob mob)
			mob.setNoAi(prison.originalNoAi);
		target.setDeltaMovement(Vec3.ZERO);
		target.fallDistance = 0.0F;
		target.hurtMarked = true;
	}

	private static void releaseExisting(LivingEntity target) {
		// Removal happens before the restore, so the tick loop never sees this prison again.
		Prison old = PRISONS.remove(target.getUUID());
		if (old != null) {
			restore(target, old);
			if (target.level() instanceof ServerLevel level)
				stopClient(level, target);
		}
	}

	private static void stopClient(ServerLevel level, Entity target) {
		// Phase 0 with zero radius and duration tells clients to drop the visual for this entity
		// id.
		PacketDistributor.sendToPlayersInDimension(level, new BarrierFinalPacket(target.getId(), 0, 0.0F, 0));
	}

	private static void spawnRecoveryEffect(ServerLevel level, ServerPlayer player) {
		Vec3 look = player.getLookAngle();
		Vec3 forward = new Vec3(look.x, 0.0, look.z);
		forward = forward.lengthSqr() < 0.0001 ? new Vec3(0.0, 0.0, 1.0) : forward.normalize();
		// Converts the horizontal facing into Minecraft yaw degrees. For example, forward (0, 0,
		// 1) gives yaw 0, and the effect spawns 1.6 blocks behind the player at z − 1.6.
		float yaw = (float) (Mth.atan2(-forward.x, forward.z) * (180.0F / (float) Math.PI));
		RecoveryzzzfinalspecialeffectsEntity.spawn(level, player.getX() - forward.x * 1.6, player.getY(), player.getZ() - forward.z * 1.6, yaw);
	}

	private static double validStars(ServerPlayer player) {
		double stars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars;
		// NaN, infinite and negative star counts are all treated as 0.
		return Double.isFinite(stars) ? Math.max(0.0, stars) : 0.0;
	}

	private static boolean isLocked(Player player) {
		// A player counts as locked while they are the target of any prison, whoever owns it.
		return PRISONS.containsKey(player.getUUID());
	}

	@SubscribeEvent
	public static void onAttack(AttackEntityEvent event) {
		if (isLocked(event.getEntity()))
			event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onLeft(PlayerInteractEvent.LeftClickBlock event) {
		if (isLocked(event.getEntity()))
			event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onRight(PlayerInteractEvent.RightClickBlock event) {
		if (isLocked(event.getEntity()))
			event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onItem(PlayerInteractEvent.RightClickItem event) {
		if (isLocked(event.getEntity()))
			event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onEntity(PlayerInteractEvent.EntityInteract event) {
		if (isLocked(event.getEntity()))
			event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
		if (isLocked(event.getEntity()))
			event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onUse(LivingEntityUseItemEvent.Start event) {
		if (event.getEntity() instanceof Player player && isLocked(player))
			event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onJoin(EntityJoinLevelEvent event) {
		SavedFrozenFlags.restoreOnJoin(event, ORIGINAL_FLAGS);
	}

	@SubscribeEvent
	public static void onStop(ServerStoppedEvent event) {
		// Prisons are only forgotten here; a target saved while captured has its flags kept in its
		// persistent data.
		PRISONS.clear();
	}

	private static final class Prison {
		final UUID ownerId;
		final UUID targetId;
		final ResourceKey<Level> dimension;
		final Vec3 anchor;
		final boolean originalNoGravity;
		final boolean originalNoAi;
		/**
		 * Stars are snapshotted at capture and drive burst damage. The hold time instead uses the
		 * owner's stars when shrink is called.
		 */
		final double stars;
		final float radius;
		/**
		 * Set only by shrink. Until it is true, the tick loop only freezes the target.
		 */
		boolean shrunk;
		int shrinkAge;
		int remainingTicks;

		Prison(UUID ownerId, UUID targetId, ResourceKey<Level> dimension, Vec3 anchor, boolean originalNoGravity, boolean originalNoAi, double stars, float radius) {
			this.ownerId = ownerId;
			this.targetId = targetId;
			this.dimension = dimension;
			this.anchor = anchor;
			this.originalNoGravity = originalNoGravity;
			this.originalNoAi = originalNoAi;
			this.stars = stars;
			this.radius = radius;
		}
	}
}
