/*
 * Keeps each player's teleport points on the server and performs the teleport. trigger either
 * places a point, when the player sneaks, or teleports to the aimed point, falling back to the
 * nearest one. lethalDamage cancels a death by teleporting to the farthest clear point. Points are
 * keyed by player UUID, ids come from one counter shared by all players, and every add or removal
 * is mirrored to the owner's client through MidnightTelePacket. Death, dimension change and login
 * wipe a player's points; logout and server stop drop them without a packet.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnighttele;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ShadowMidnightSettings;
import net.mcreator.kamenriderzzz.entity.nightmares.phantomnightmare.PhantomStunManager;
import net.mcreator.kamenriderzzz.entity.nightmares.shadownightmare.ShadowBindingManager;
import net.mcreator.kamenriderzzz.skills.shadow.shadowrope.ShadowRopeManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class MidnightTeleManager {
	/**
	 * Using a point does not remove it; points leave only by expiry, deletion or a wipe.
	 */
	private static final Map<UUID, List<MidnightTeleTargeting.Point>> POINTS = new HashMap<>();
	private static final int FADE_TICKS = 12;
	/**
	 * Pre-incremented, so ids start at 1; they are shared across players and reset only when the
	 * server stops.
	 */
	private static int nextId;

	private MidnightTeleManager() {
	}

	private static boolean usable(ServerPlayer p) {
		return MidnightTeleTargeting.eligible(p)
				&& !ShadowRopeManager.locked(p)
				&& !ShadowBindingManager.isBound(p)
				&& !PhantomStunManager.isStunned(p);
	}

	public static void trigger(ServerPlayer p) {
		if (!usable(p))
			return;
		// Expiring first keeps a stale point from being placed beside or teleported to, and tells
		// the client about each removal.
		expire(p);
		List<MidnightTeleTargeting.Point> points = POINTS.computeIfAbsent(p.getUUID(), key -> new ArrayList<>());
		if (p.isShiftKeyDown()) {
			Vec3 pos = MidnightTeleTargeting.placement(p);
			if (pos == null) {
				tip(p, "Aim at ground you can stand on.");
				return;
			}
			int lifetime = ShadowMidnightSettings.ticks("midnight.skill1.point_seconds");
			// Stored as an absolute game time, while the client is sent the relative lifetime and
			// rebuilds the expiry from its own clock.
			MidnightTeleTargeting.Point point = new MidnightTeleTargeting.Point(++nextId, pos, p.level().getGameTime() + lifetime);
			points.add(point);
			PacketDistributor.sendToPlayer(p, new MidnightTelePacket(1, point.id(), pos, lifetime));
			return;
		}
		MidnightTeleTargeting.Point target = MidnightTeleTargeting.aimed(p, points);
		if (target == null)
			target = points.stream().min(Comparator.<MidnightTeleTargeting.Point>comparingDouble(v -> p.position().distanceToSqr(v.position()))).orElse(null);
		if (target == null) {
			tip(p, "Sneak to place a teleport point.");
			return;
		}
		Vec3 pos = target.position();
		// Loads the destination chunk so the obstruction check reads real blocks, even for a
		// distant point.
		p.serverLevel().getChunkAt(BlockPos.containing(pos));
		if (!MidnightTeleTargeting.clear(p, pos)) {
			tip(p, "The teleport point is obstructed.");
			return;
		}
		teleport(p, pos);
	}

	private static void teleport(ServerPlayer p, Vec3 pos) {
		Vec3 origin = p.position();
		// Dismounting and clearing motion and fall distance keep the old velocity and pending fall
		// damage from carrying over to the arrival.
		p.stopRiding();
		p.setDeltaMovement(Vec3.ZERO);
		p.fallDistance = 0.0F;
		// Fade-out and origin burst go out before the move and fade-in and gathering burst after
		// it, all to every player in the dimension.
		PacketDistributor.sendToPlayersInDimension(p.serverLevel(), new MidnightTelePacket(5, p.getId(), origin, FADE_TICKS));
		PacketDistributor.sendToPlayersInDimension(p.serverLevel(), new MidnightTelePacket(3, 0, origin, 0));
		p.connection.teleport(pos.x, pos.y, pos.z, p.getYRot(), p.getXRot());
		PacketDistributor.sendToPlayersInDimension(p.serverLevel(), new MidnightTelePacket(6, p.getId(), pos, FADE_TICKS));
		PacketDistributor.sendToPlayersInDimension(p.serverLevel(), new MidnightTelePacket(4, 0, pos, 0));
		p.serverLevel().playSound(null, origin.x, origin.y, origin.z, BuiltInRegistries.SOUND_EVENT
				.get(ResourceLocation.parse("kamen_rider_zzz:shadowslash")), SoundSource.PLAYERS, 5F, 1F);
	}

	/**
	 * Highest priority makes this run before lower-priority death listeners.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void lethalDamage(LivingDeathEvent event) {
		if (!ShadowMidnightSettings.enabled("midnight.skill1.lethal_rescue")
				|| !(event.getEntity() instanceof ServerPlayer p) || p.isRemoved())
			return;
		expire(p);
		List<MidnightTeleTargeting.Point> points = POINTS.get(p.getUUID());
		if (points == null || points.isEmpty())
			return;
		Vec3 origin = p.position();
		List<MidnightTeleTargeting.Point> farthestFirst = new ArrayList<>(points);
		// Tries points from farthest to nearest and uses the first clear one; if none is clear,
		// the death goes ahead.
		farthestFirst.sort(Comparator.<MidnightTeleTargeting.Point>comparingDouble(point -> origin.distanceToSqr(point.position())).reversed());
		for (MidnightTeleTargeting.Point point : farthestFirst) {
			Vec3 destination = point.position();
			p.serverLevel().getChunkAt(BlockPos.containing(destination));
			if (!MidnightTeleTargeting.clear(p, destination))
				continue;
			event.setCanceled(true);
			// Example: max health 20 with a setting of 50 restores 10.0 health.
			p.setHealth((float) (p.getMaxHealth()
					* ShadowMidnightSettings.value("midnight.skill1.rescue_health_percent") / 100.0));
			teleport(p, destination);
			return;
		}
	}

	public static void delete(ServerPlayer p, int id) {
		if (!usable(p) || !p.isShiftKeyDown())
			return;
		expire(p);
		List<MidnightTeleTargeting.Point> points = POINTS.get(p.getUUID());
		if (points == null)
			return;
		MidnightTeleTargeting.Point aimed = MidnightTeleTargeting.aimed(p, points);
		// The server checks the aim again and requires the ids to match, so only the point the
		// player currently aims at can be deleted.
		if (aimed != null && aimed.id() == id) {
			points.remove(aimed);
			removeClient(p, id);
		}
	}

	private static void removeClient(ServerPlayer p, int id) {
		PacketDistributor.sendToPlayer(p, new MidnightTelePacket(2, id, Vec3.ZERO, 0));
	}

	private static void expire(ServerPlayer p) {
		List<MidnightTeleTargeting.Point> points = POINTS.get(p.getUUID());
		if (points == null)
			return;
		Iterator<MidnightTeleTargeting.Point> it = points.iterator();
		while (it.hasNext()) {
			MidnightTeleTargeting.Point point = it.next();
			// Uses the same rule as the client, expires <= now, so both sides drop a point on the
			// same tick.
			if (point.expires() <= p.level().getGameTime()) {
				it.remove();
				removeClient(p, point.id());
			}
		}
	}

	private static void tip(ServerPlayer p, String text) {
		p.displayClientMessage(ZzzText.literal(text), true);
	}

	private static void clear(ServerPlayer p) {
		POINTS.remove(p.getUUID());
		// Operation 0 makes the client drop all of its points.
		PacketDistributor.sendToPlayer(p, new MidnightTelePacket(0, 0, Vec3.ZERO, 0));
	}

	@SubscribeEvent
	public static void tick(PlayerTickEvent.Post e) {
		if (e.getEntity() instanceof ServerPlayer p) {
			if (!p.isAlive()) {
				// Clears only when an entry exists, so a dead player is not sent a packet every
				// tick.
				if (POINTS.containsKey(p.getUUID()))
					clear(p);
			} else {
				expire(p);
			}
		}
	}

	@SubscribeEvent
	public static void dimension(PlayerEvent.PlayerChangedDimensionEvent e) {
		if (e.getEntity() instanceof ServerPlayer p)
			clear(p);
	}

	@SubscribeEvent
	public static void login(PlayerEvent.PlayerLoggedInEvent e) {
		if (e.getEntity() instanceof ServerPlayer p)
			clear(p);
	}

	@SubscribeEvent
	public static void logout(PlayerEvent.PlayerLoggedOutEvent e) {
		// Sends nothing; the client wipes its own copy in its logout handler.
		POINTS.remove(e.getEntity().getUUID());
	}

	@SubscribeEvent
	public static void stop(ServerStoppedEvent e) {
		POINTS.clear();
		nextId = 0;
	}

	/**
	 * Registers the packet type, codec and handler during common setup on the mod bus.
	 */
	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static class Registration {
		@SubscribeEvent
		public static void setup(FMLCommonSetupEvent e) {
			KamenRiderZzzMod.addNetworkMessage(MidnightTelePacket.TYPE, MidnightTelePacket.CODEC,
					(packet, context) -> MidnightTelePacket.handle(packet, context));
		}
	}
}
