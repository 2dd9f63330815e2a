/*
 * Runs the server side of tying a player to one ZerobikeEntity and then calling it over or putting
 * it away on request. Bindings live in PhoneBikeState, and bind, track and onKilled keep them
 * current as the bike is claimed, moves or dies. activate recalls the bike when it is loaded
 * within five blocks in the player's level, and summons it otherwise. A recalled bike exists only
 * as a saved tag until summon rebuilds it. sync works out a mode with the same distance test and
 * sends it to the client, forced after each change and otherwise checked every ten ticks against a
 * per-player cache.
 */
package net.mcreator.kamenriderzzz.item.phone.bike;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.entity.ZerobikeEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class PhoneBikeManager {

	/**
	 * This is five blocks squared, compared with distanceToSqr so no square root is needed.
	 * activate and mode share it, so the mode the client shows matches what pressing does.
	 */
	private static final double NEAR_DISTANCE_SQUARED = 25.0;
	/**
	 * Holds the last mode sent to each online player, so sync can skip unchanged updates; the
	 * entry is removed at logout.
	 */
	private static final Map<UUID, Integer> LAST_SYNCED_MODE = new HashMap<>();

	private PhoneBikeManager() {
	}

	@SubscribeEvent
	public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player)
			sync(player, true);
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		LAST_SYNCED_MODE.remove(event.getEntity().getUUID());
	}

	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		MinecraftServer server = event.getServer();
		// Runs only on every tenth tick, for example tick counts 0, 10 and 20.
		if (server.getTickCount() % 10 != 0)
			return;
		for (ServerPlayer player : server.getPlayerList().getPlayers())
			sync(player, false);
	}

	/**
	 * Returns PASS when the player has no phone, so the interaction falls through; every other
	 * outcome, refused or not, returns SUCCESS. Binding the same bike again refreshes its saved
	 * position and tag.
	 */
	public static InteractionResult bind(ServerPlayer player, ZerobikeEntity bike) {
		if (!hasPhone(player))
			return InteractionResult.PASS;
		PhoneBikeState state = PhoneBikeState.get(player.getServer());
		PhoneBikeState.Binding current = state.get(player.getUUID());
		if (current != null && !current.bikeId.equals(bike.getUUID())) {
			show(player, "You have already bound another motorcycle");
			return InteractionResult.SUCCESS;
		}
		// Also checks from the bike's side, so a bike that another player has claimed is refused.
		UUID owner = state.ownerOf(bike.getUUID());
		if (owner != null && !owner.equals(player.getUUID())) {
			show(player, "This motorcycle already has an owner");
			return InteractionResult.SUCCESS;
		}
		state.bind(player.getUUID(), bike.getUUID(), dimensionName((ServerLevel) bike.level()), bike.blockPosition(),
			capture(bike));
		show(player, "Motorcycle bound successfully");
		sync(player, true);
		return InteractionResult.SUCCESS;
	}

	public static void activate(ServerPlayer player) {
		if (!hasPhone(player))
			return;
		PhoneBikeState state = PhoneBikeState.get(player.getServer());
		PhoneBikeState.Binding binding = state.get(player.getUUID());
		if (binding == null) {
			sync(player, true);
			return;
		}
		// The lookup covers every level, but a recall also needs the bike in the player's own
		// level; a bike loaded elsewhere or farther away is summoned instead.
		ZerobikeEntity nearby = findLoaded(player.getServer(), binding.bikeId);
		if (nearby != null && nearby.level() == player.serverLevel()
			&& nearby.distanceToSqr(player) <= NEAR_DISTANCE_SQUARED)
			recycle(player, state, binding, nearby);
		else
			summon(player, state, binding, nearby);
	}

	/**
	 * Copies the bike's current position and tag into its owner's binding and keeps stored false;
	 * bikes with no owner and bikes already removed are ignored.
	 */
	public static void track(ZerobikeEntity bike) {
		if (!(bike.level() instanceof ServerLevel level) || bike.isRemoved())
			return;
		PhoneBikeState state = PhoneBikeState.get(level.getServer());
		UUID owner = state.ownerOf(bike.getUUID());
		if (owner == null)
			return;
		state.update(owner, dimensionName(level), bike.blockPosition(), false, capture(bike));
	}

	public static void onKilled(ZerobikeEntity bike) {
		if (!(bike.level() instanceof ServerLevel level))
			return;
		PhoneBikeState state = PhoneBikeState.get(level.getServer());
		UUID owner = state.ownerOf(bike.getUUID());
		if (owner == null)
			return;
		// Removes the binding entirely, so the owner's mode falls back to UNBOUND and they can
		// bind another bike.
		state.clear(owner);
		ServerPlayer player = level.getServer().getPlayerList().getPlayer(owner);
		if (player != null)
			sync(player, true);
	}

	/**
	 * When force is false, a packet goes out only if the mode differs from the cached one or
	 * nothing is cached yet; the cache is updated either way.
	 */
	public static void sync(ServerPlayer player, boolean force) {
		int mode = mode(player);
		Integer previous = LAST_SYNCED_MODE.put(player.getUUID(), mode);
		if (force || previous == null || previous != mode)
			PacketDistributor.sendToPlayer(player, new PhoneBikeStatePacket(mode));
	}

	/**
	 * No binding gives UNBOUND. A loaded bike within five blocks in the player's level gives
	 * RECYCLE. Anything else gives SUMMON: farther away, in another level, unloaded or stored.
	 */
	private static int mode(ServerPlayer player) {
		PhoneBikeState.Binding binding = PhoneBikeState.get(player.getServer()).get(player.getUUID());
		if (binding == null)
			return PhoneBikeClientState.UNBOUND;
		ZerobikeEntity bike = findLoaded(player.getServer(), binding.bikeId);
		return bike != null && bike.level() == player.serverLevel()
			&& bike.distanceToSqr(player) <= NEAR_DISTANCE_SQUARED
			? PhoneBikeClientState.RECYCLE
			: PhoneBikeClientState.SUMMON;
	}

	private static void recycle(ServerPlayer player, PhoneBikeState state, PhoneBikeState.Binding binding,
		ZerobikeEntity bike) {
		// Riders are put off before the bike is captured and discarded.
		bike.ejectPassengers();
		CompoundTag tag = capture(bike);
		BlockPos pos = bike.blockPosition();
		String dimension = dimensionName((ServerLevel) bike.level());
		// From here on the bike exists only as the tag kept in the binding, which is marked stored
		// so summon rebuilds it.
		bike.discard();
		state.update(player.getUUID(), dimension, pos, true, tag);
		show(player, "Motorcycle recalled");
		sync(player, true);
	}

	private static void summon(ServerPlayer player, PhoneBikeState state, PhoneBikeState.Binding binding,
		ZerobikeEntity alreadyLoaded) {
		MinecraftServer server = player.getServer();
		ZerobikeEntity bike = alreadyLoaded;
		// A stored bike is never searched for in the world; an unstored one that is not loaded
		// anywhere is loaded from its last known chunk.
		if (bike == null && !binding.stored)
			bike = loadTrackedBike(server, binding);
		// A chunk's entities come in a few ticks after the chunk itself, while the ticket holds
		// it; until then the bike can't be told gone, so the player is asked to press again.
		if (bike == null && !binding.stored && !entitiesLoaded(server, binding)) {
			show(player, "Locating the motorcycle, press again");
			return;
		}
		// This is reached only once that chunk's entities are in and the bike is still missing, so
		// the binding is dropped.
		if (bike == null && !binding.stored) {
			state.clear(player.getUUID());
			show(player, "The bound motorcycle no longer exists");
			sync(player, true);
			return;
		}

		ServerLevel destination = player.serverLevel();
		BlockPos arrival = findArrival(player, destination);
		if (bike != null) {
			bike.ejectPassengers();
			bike.teleportTo(destination, arrival.getX() + 0.5, arrival.getY(), arrival.getZ() + 0.5, Set.of(),
				player.getYRot(), 0.0F);
			// Cross-dimension teleport replaces the entity instance
			Entity moved = destination.getEntity(binding.bikeId);
			// If nothing with that UUID is found after the teleport, the old reference is kept.
			if (moved instanceof ZerobikeEntity movedBike)
				bike = movedBike;
		} else {
			// Recreate the recalled bike from its saved tag
			CompoundTag tag = binding.entityTag.copy();
			// Writing the saved UUID back keeps the id that the binding and ownerOf look up.
			tag.putUUID("UUID", binding.bikeId);
			Entity loaded = EntityType.loadEntityRecursive(tag, destination, entity -> entity);
			// A tag that no longer loads as a ZerobikeEntity ends the binding.
			if (!(loaded instanceof ZerobikeEntity loadedBike)) {
				state.clear(player.getUUID());
				sync(player, true);
				return;
			}
			bike = loadedBike;
			bike.moveTo(arrival.getX() + 0.5, arrival.getY(), arrival.getZ() + 0.5, player.getYRot(), 0.0F);
			// If the level refuses the entity, the binding is saved again as stored at its old
			// place with the same tag, so a later press can retry.
			if (!destination.addFreshEntity(bike)) {
				state.update(player.getUUID(), binding.dimension, new BlockPos(binding.x, binding.y, binding.z), true,
					tag);
				sync(player, true);
				return;
			}
		}
		// Motion is zeroed, then the binding records the new level, position and tag, with stored
		// set to false.
		bike.setDeltaMovement(0.0, 0.0, 0.0);
		state.update(player.getUUID(), dimensionName(destination), bike.blockPosition(), false, capture(bike));
		show(player, "Motorcycle summoned");
		sync(player, true);
	}

	private static ZerobikeEntity loadTrackedBike(MinecraftServer server, PhoneBikeState.Binding binding) {
		// level() returns null for an unknown or malformed dimension name, and then the bike
		// counts as not found.
		ServerLevel level = level(server, binding.dimension);
		if (level == null)
			return null;
		// Load the chunk at the last known position so the bike can be looked up; the ticket keeps
		// it loaded until its entities are in
		level.getChunk(binding.x >> 4, binding.z >> 4);
		// Block coordinates become chunk coordinates with >> 4, so x = 37 gives chunk 2 and x = -1
		// gives chunk -1. The ticket has radius 1.
		level.getChunkSource().addRegionTicket(TicketType.PORTAL, new ChunkPos(binding.x >> 4, binding.z >> 4), 1,
			new BlockPos(binding.x, binding.y, binding.z));
		Entity entity = level.getEntity(binding.bikeId);
		return entity instanceof ZerobikeEntity bike ? bike : null;
	}

	private static boolean entitiesLoaded(MinecraftServer server, PhoneBikeState.Binding binding) {
		ServerLevel level = level(server, binding.dimension);
		// An unknown dimension counts as loaded, so summon goes on to clear the binding instead of
		// asking the player to press again.
		return level == null || level.areEntitiesLoaded(ChunkPos.asLong(binding.x >> 4, binding.z >> 4));
	}

	/**
	 * Returns the first match across all levels, or null if the bike is loaded nowhere.
	 */
	private static ZerobikeEntity findLoaded(MinecraftServer server, UUID bikeId) {
		for (ServerLevel level : server.getAllLevels()) {
			Entity entity = level.getEntity(bikeId);
			if (entity instanceof ZerobikeEntity bike)
				return bike;
		}
		return null;
	}

	private static ServerLevel level(MinecraftServer server, String dimension) {
		try {
			ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION,
				ResourceLocation.parse(dimension));
			return server.getLevel(key);
		} catch (RuntimeException ignored) {
			return null;
		}
	}

	/**
	 * Tries two blocks ahead, then clockwise, counter-clockwise and behind, each at the player's
	 * height, one block up and one block down. It returns the first spot where both that block and
	 * the one above have no collision shape. If none is free, it falls back to two blocks ahead
	 * even when that spot is blocked.
	 */
	private static BlockPos findArrival(ServerPlayer player, ServerLevel level) {
		Direction front = Direction.fromYRot(player.getYRot());
		Direction[] directions = {front, front.getClockWise(), front.getCounterClockWise(), front.getOpposite()};
		for (Direction direction : directions) {
			BlockPos pos = player.blockPosition().relative(direction, 2);
			for (int dy : new int[] {0, 1, -1}) {
				BlockPos candidate = pos.offset(0, dy, 0);
				if (level.getBlockState(candidate).getCollisionShape(level, candidate).isEmpty()
					&& level.getBlockState(candidate.above()).getCollisionShape(level, candidate.above()).isEmpty())
					return candidate;
			}
		}
		return player.blockPosition().relative(front, 2);
	}

	/**
	 * Returns a new tag filled by the entity's own save, used both to track the bike and to
	 * rebuild it.
	 */
	private static CompoundTag capture(ZerobikeEntity bike) {
		CompoundTag tag = new CompoundTag();
		bike.save(tag);
		return tag;
	}

	private static String dimensionName(ServerLevel level) {
		return level.dimension().location().toString();
	}

	private static boolean hasPhone(ServerPlayer player) {
		// Searches only the main items list, so a phone in the offhand or armor slots does not
		// count.
		return player.getInventory().items.stream().anyMatch(stack -> stack.is(KamenRiderZzzModItems.ZZZPHONE.get()));
	}

	/**
	 * The true flag shows the text above the hotbar instead of in chat.
	 */
	private static void show(ServerPlayer player, String text) {
		player.displayClientMessage(Component.literal(text).withStyle(ChatFormatting.YELLOW), true);
	}
}
