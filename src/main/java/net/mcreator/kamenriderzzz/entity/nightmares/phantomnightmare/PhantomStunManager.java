/*
 * Keeps a server-side record of stunned players, mapping each UUID to the game tick at which the
 * stun ends. While that tick has not been reached, it cancels block, item and entity interactions,
 * item use and block breaking. apply starts or extends a stun and notifies clients. Expiry is
 * detected both by the per-player tick handler and lazily inside isStunned. Death, logout,
 * dimension change and server stop drop the entry.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.phantomnightmare;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.client.lighting.flash.FlashSyncPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Stun Phantom cote serveur : tant qu'il dure, clic/item/bloc sont annules.
 */
@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class PhantomStunManager {
	/**
	 * Holds the end tick per player UUID, compared against the level's game time; an entry exists
	 * only while a stun is active or not yet seen as expired.
	 */
	private static final Map<UUID, Long> STUNNED = new HashMap<>();

	private PhantomStunManager() {
	}

	public static void apply(ServerPlayer player, int durationTicks) {
		// Zero or negative durations, and players not in a ServerLevel, are ignored, so no entry
		// or packet is created.
		if (durationTicks <= 0 || !(player.level() instanceof ServerLevel level))
			return;
		long end = level.getGameTime() + durationTicks;
		// Overlapping stuns keep the later end: if a player is stunned until 1040, a new 10-tick
		// stun at tick 1010 would end at 1020, so 1040 stays.
		STUNNED.merge(player.getUUID(), end, Math::max);
		PacketDistributor.sendToPlayer(player, new PhantomStunPacket(durationTicks), new CustomPacketPayload[0]);
		// Le flash est synchronise pour tous les joueurs de la dimension.
		PacketDistributor.sendToPlayersInDimension(level, new FlashSyncPacket(player.getId(), durationTicks, false), new CustomPacketPayload[0]);
	}

	public static boolean isStunned(Player player) {
		// Client-side players are never reported as stunned, so the cancelling handlers act only
		// on the server.
		if (!(player instanceof ServerPlayer server) || !(server.level() instanceof ServerLevel level))
			return false;
		Long end = STUNNED.get(player.getUUID());
		if (end == null)
			return false;
		// An expired entry is removed here too, so a check made before the tick handler runs still
		// sees the stun as over.
		if (level.getGameTime() >= end) {
			clear(server);
			return false;
		}
		return true;
	}

	@SubscribeEvent
	public static void onTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player))
			return;
		Long end = STUNNED.get(player.getUUID());
		if (end != null && player.level().getGameTime() >= end)
			clear(player);
	}

	@SubscribeEvent
	public static void onRight(PlayerInteractEvent.RightClickBlock event) {
		if (isStunned(event.getEntity()))
			event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onItem(PlayerInteractEvent.RightClickItem event) {
		if (isStunned(event.getEntity()))
			event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onEntity(PlayerInteractEvent.EntityInteract event) {
		if (isStunned(event.getEntity()))
			event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
		if (isStunned(event.getEntity()))
			event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onUse(LivingEntityUseItemEvent.Start event) {
		if (event.getEntity() instanceof Player p && isStunned(p))
			event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onBreak(BlockEvent.BreakEvent event) {
		if (event.getPlayer() != null && isStunned(event.getPlayer()))
			event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onDeath(LivingDeathEvent event) {
		if (event.getEntity() instanceof ServerPlayer p)
			clear(p);
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		if (event.getEntity() instanceof ServerPlayer p)
			clear(p);
	}

	@SubscribeEvent
	public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (event.getEntity() instanceof ServerPlayer p)
			clear(p);
	}

	@SubscribeEvent
	public static void onStop(ServerStoppedEvent event) {
		STUNNED.clear();
	}

	private static void clear(ServerPlayer player) {
		// The zero-duration packet is sent only when an entry was actually removed, so repeated
		// clears from death, logout and expiry send it once.
		if (STUNNED.remove(player.getUUID()) != null)
			PacketDistributor.sendToPlayer(player, new PhantomStunPacket(0), new CustomPacketPayload[0]);
	}
}
