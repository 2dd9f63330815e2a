/*
 * Grants a server player temporary creative-style flight that expires after a set number of game
 * ticks, then puts their own flight abilities back. activate records an expiry time and the
 * player's original flight flags in a map keyed by UUID. The tick, fall, death, logout and expiry
 * handlers read that shared map: they keep flight granted, cancel fall damage, and call deactivate
 * to restore the saved flags. Clone and server-stop events drop entries without restoring
 * anything.
 */
package net.mcreator.kamenriderzzz.skills.wing.wingball;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Abilities;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class WingBallFlightManager {
	/**
	 * Keyed by player UUID. An entry exists only while flight is granted, and its presence is what
	 * every handler checks.
	 */
	private static final Map<UUID, FlightState> ACTIVE_PLAYERS = new ConcurrentHashMap<>();

	private WingBallFlightManager() {
	}

	/**
	 * Calling this again while active extends or shortens the expiry but keeps the flags saved on
	 * the first call. Re-reading them would capture the granted mayfly=true and make the grant
	 * permanent. Example: at game time 1000 with 200 ticks, expiresAt is 1200, and onPlayerTick
	 * deactivates at time 1200.
	 */
	public static void activate(Entity entity, int durationTicks) {
		if (!(entity instanceof ServerPlayer player) || durationTicks <= 0)
			return;
		long expiresAt = player.serverLevel().getGameTime() + durationTicks;
		FlightState previous = ACTIVE_PLAYERS.get(player.getUUID());
		FlightState state;
		if (previous == null) {
			Abilities abilities = player.getAbilities();
			state = new FlightState(expiresAt, abilities.mayfly, abilities.flying);
		} else {
			state = new FlightState(expiresAt, previous.hadMayfly(), previous.wasFlying());
		}
		ACTIVE_PLAYERS.put(player.getUUID(), state);
		grantFlight(player);
	}

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player))
			return;
		FlightState state = ACTIVE_PLAYERS.get(player.getUUID());
		if (state == null)
			return;
		if (!player.isAlive() || player.serverLevel().getGameTime() >= state.expiresAt()) {
			deactivate(player);
			return;
		}
		// Re-grants flight if something else cleared mayfly while the timer is still running.
		if (!player.getAbilities().mayfly)
			grantFlight(player);
		player.fallDistance = 0;
	}

	@SubscribeEvent
	public static void onLivingFall(LivingFallEvent event) {
		if (event.getEntity() instanceof ServerPlayer player && isActive(player)) {
			event.setCanceled(true);
			player.fallDistance = 0;
		}
	}

	@SubscribeEvent
	public static void onDeath(LivingDeathEvent event) {
		if (event.getEntity() instanceof ServerPlayer player)
			deactivate(player);
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		if (event.getEntity() instanceof ServerPlayer player)
			deactivate(player);
	}

	/**
	 * The clone is a new player entity, so the entry is discarded without restoring flags onto it.
	 */
	@SubscribeEvent
	public static void onClone(PlayerEvent.Clone event) {
		ACTIVE_PLAYERS.remove(event.getEntity().getUUID());
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		ACTIVE_PLAYERS.clear();
	}

	private static void grantFlight(ServerPlayer player) {
		player.getAbilities().mayfly = true;
		player.fallDistance = 0;
		player.onUpdateAbilities();
	}

	private static boolean isActive(ServerPlayer player) {
		FlightState state = ACTIVE_PLAYERS.get(player.getUUID());
		if (state == null)
			return false;
		if (player.serverLevel().getGameTime() >= state.expiresAt()) {
			deactivate(player);
			return false;
		}
		return true;
	}

	private static void deactivate(ServerPlayer player) {
		// Removing first makes deactivate idempotent, so death followed by logout restores the
		// flags only once.
		FlightState state = ACTIVE_PLAYERS.remove(player.getUUID());
		if (state == null)
			return;
		Abilities abilities = player.getAbilities();
		// Creative and spectator players keep their mode's flight. Flying is restored only if
		// mayfly was also held, so a player is never left flying without permission.
		if (!player.isCreative() && !player.isSpectator()) {
			abilities.mayfly = state.hadMayfly();
			abilities.flying = state.hadMayfly() && state.wasFlying();
		}
		player.fallDistance = 0;
		player.onUpdateAbilities();
	}

	private record FlightState(long expiresAt, boolean hadMayfly, boolean wasFlying) {
	}
}
