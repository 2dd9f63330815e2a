/*
 * Keeps a per-dimension time-slow state: one owner, a set of immune participants, the tick it
 * started, and per-player capsule expiry ticks. Server methods and event handlers change the
 * SERVER_ maps and push TimeSlowStatePacket to players in the affected dimension, and the client
 * mirrors that state into the CLIENT_ maps through applyClientState. Every Level-based query picks
 * the server or client maps by level.isClientSide. While a dimension is active, world ticks run
 * only on every TICK_INTERVAL-th tick, and tickImmuneEntities advances immune players, whitelisted
 * entities and, after 120 ticks, three Nightmare types on the other ticks. A server tick handler
 * expires capsules and ends time slow when the owner is offline or lacks the required gear.
 */
package net.mcreator.kamenriderzzz.timecontrol;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.client.lighting.plasmaball.PlasmaBallTimeStatePacket;
import net.mcreator.kamenriderzzz.entity.nightmares.catanightmare.CatanightmareBossResistance;
import net.mcreator.kamenriderzzz.entity.nightmares.forgetnightmare.ForgetnightmareBossResistance;
import net.mcreator.kamenriderzzz.entity.nightmares.phantomnightmare.PhantomnightmareBossResistance;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.mixin.ChunkMapAccessor;
import net.mcreator.kamenriderzzz.mixin.ChunkMapTrackedEntityAccessor;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class TimeSlowManager {
	/**
	 * With 5, only ticks whose counter is a multiple of 5 run the world tick while active. For
	 * example, ticks 100 and 105 run and ticks 101 to 104 are skipped.
	 */
	public static final int TICK_INTERVAL = 5;
	/**
	 * A dimension counts as active on the server exactly while it has a key here. Removals use
	 * remove(key, value) so a newer owner stored in the meantime is not dropped.
	 */
	private static final Map<ResourceLocation, UUID> SERVER_OWNERS = new ConcurrentHashMap<>();
	private static final Map<ResourceLocation, UUID> CLIENT_OWNERS = new ConcurrentHashMap<>();
	private static final Map<ResourceLocation, Set<UUID>> SERVER_IMMUNE_PLAYERS = new ConcurrentHashMap<>();
	private static final Map<ResourceLocation, Set<UUID>> CLIENT_IMMUNE_PLAYERS = new ConcurrentHashMap<>();
	/**
	 * Holds the server tick count at activation; activeRealTicks subtracts it to measure how long
	 * time slow has run.
	 */
	private static final Map<ResourceLocation, Long> SERVER_ACTIVATED_AT = new ConcurrentHashMap<>();
	private static final Map<ResourceLocation, Long> CLIENT_ACTIVATED_AT = new ConcurrentHashMap<>();
	/**
	 * Holds the absolute server tick at which a capsule activation ends. A player's presence here
	 * also marks fixed-speed mode and keeps an owner active without armor in onServerTick.
	 */
	private static final Map<UUID, Long> SERVER_CAPSULE_EXPIRY = new ConcurrentHashMap<>();
	private static final Set<UUID> CLIENT_FIXED_SPEED_PLAYERS = ConcurrentHashMap.newKeySet();
	/**
	 * Advanced by advanceClientTick and used on the client in place of the server tick count for
	 * phase and elapsed-time math; clearClientState resets it to 0.
	 */
	private static long clientTickCounter;

	private TimeSlowManager() {
	}

	/**
	 * Participants leave, which may end time slow; anyone else tries a normal gated activation.
	 */
	public static void toggle(ServerPlayer player) {
		if (isParticipant(player.level(), player.getUUID()))
			leave(player);
		else
			activate(player);
	}

	public static boolean activate(ServerPlayer player) {
		if (!canActivate(player))
			return false;
		return activateInternal(player, true);
	}

	/**
	 * The capsule path skips the armor and skill gate and runs activateInternal silently. It
	 * refuses non-server players, durations of zero or less, and players who already participate.
	 */
	public static boolean activateCapsule(Player entity, int durationTicks) {
		if (!(entity instanceof ServerPlayer player) || durationTicks <= 0
				|| isParticipant(player.level(), player.getUUID()) || !activateInternal(player, false))
			return false;
		// For example, at server tick 1000 with 100 ticks, expiry is 1100; onServerTick ends the
		// capsule once the count reaches 1100.
		SERVER_CAPSULE_EXPIRY.put(player.getUUID(), (long) player.getServer().getTickCount() + durationTicks);
		TimeSlowMovementSpeed.resetForFixedMode(player);
		PacketDistributor.sendToPlayer(player, new PlasmaBallTimeStatePacket(player.getUUID(), true));
		// Whole seconds print as integers and others with one decimal: 100 ticks gives "5", 30
		// ticks gives "1.5".
		String seconds = durationTicks % 20 == 0 ? Integer.toString(durationTicks / 20)
				: String.format(Locale.ROOT, "%.1f", durationTicks / 20.0D);
		player.displayClientMessage(ZzzText.literal("Time slow will end in %s seconds", seconds)
				.withStyle(ChatFormatting.YELLOW), true);
		return true;
	}

	private static boolean activateInternal(ServerPlayer player, boolean showNormalMessages) {
		ServerLevel level = player.serverLevel();
		ResourceLocation dimension = level.dimension().location();
		UUID playerId = player.getUUID();
		// putIfAbsent claims ownership atomically and returns the previous owner, or null when
		// this player became owner.
		UUID owner = SERVER_OWNERS.putIfAbsent(dimension, playerId);
		if (owner == null) {
			SERVER_ACTIVATED_AT.put(dimension, (long) player.getServer().getTickCount());
			// A fresh set replaces any leftover set for the dimension, so a new session starts
			// with only the owner immune.
			Set<UUID> immunePlayers = ConcurrentHashMap.newKeySet();
			immunePlayers.add(playerId);
			SERVER_IMMUNE_PLAYERS.put(dimension, immunePlayers);
			broadcast(level, true, playerId);
			if (showNormalMessages)
				player.displayClientMessage(
						ZzzText.literal("Sneak and scroll the mouse wheel to adjust your movement speed"),
						true);
			return true;
		}
		// A different owner means the player joins as an immune participant. An owner who
		// activates again falls through and gets false with no message.
		if (!owner.equals(playerId)) {
			Set<UUID> immunePlayers = SERVER_IMMUNE_PLAYERS.computeIfAbsent(dimension,
					ignored -> ConcurrentHashMap.newKeySet());
			// Re-adding the owner covers a set just created empty by computeIfAbsent, so the owner
			// always stays immune.
			immunePlayers.add(owner);
			// Set.add returns false when the player already participates; that case only reports
			// the other controller and returns false.
			if (immunePlayers.add(playerId)) {
				// The broadcast keeps the existing owner in the packet and carries the enlarged
				// immune set.
				broadcast(level, true, owner);
				if (showNormalMessages)
					player.displayClientMessage(ZzzText.literal("Time-slow immunity enabled"), true);
				return true;
			}
			if (showNormalMessages)
				player.displayClientMessage(
						ZzzText.literal("Time slow in this dimension is currently controlled by another player"),
						true);
		}
		return false;
	}

	/**
	 * When others share the session, this delegates to leave so only this player drops out.
	 * Otherwise only the owner can end it, because remove(dimension, playerId) fails for anyone
	 * else.
	 */
	public static boolean deactivate(ServerPlayer player) {
		ServerLevel level = player.serverLevel();
		ResourceLocation dimension = level.dimension().location();
		UUID playerId = player.getUUID();
		Set<UUID> immunePlayers = SERVER_IMMUNE_PLAYERS.get(dimension);
		if (immunePlayers != null && immunePlayers.contains(playerId) && immunePlayers.size() > 1)
			return leave(player);
		if (!SERVER_OWNERS.remove(dimension, playerId))
			return false;
		SERVER_IMMUNE_PLAYERS.remove(dimension);
		SERVER_ACTIVATED_AT.remove(dimension);
		clearCapsuleMode(player);
		broadcast(level, false, playerId);
		player.displayClientMessage(ZzzText.literal("Time slow has been disabled"), true);
		return true;
	}

	/**
	 * Returns false when the dimension is inactive or the player is not a participant. A sole
	 * participant is routed to deactivate, which ends time slow.
	 */
	public static boolean leave(ServerPlayer player) {
		ServerLevel level = player.serverLevel();
		ResourceLocation dimension = level.dimension().location();
		UUID playerId = player.getUUID();
		UUID owner = SERVER_OWNERS.get(dimension);
		if (owner == null)
			return false;
		Set<UUID> immunePlayers = SERVER_IMMUNE_PLAYERS.get(dimension);
		if (immunePlayers == null || !immunePlayers.contains(playerId))
			return false;
		if (immunePlayers.size() == 1)
			return deactivate(player);
		immunePlayers.remove(playerId);
		clearCapsuleMode(player);
		if (owner.equals(playerId)) {
			// Iteration order of the concurrent key set is unspecified, so the new owner is an
			// arbitrary remaining participant.
			owner = immunePlayers.iterator().next();
			SERVER_OWNERS.put(dimension, owner);
		}
		broadcast(level, true, owner);
		player.displayClientMessage(ZzzText.literal("Time-slow immunity disabled"), true);
		return true;
	}

	public static boolean isOwner(Level level, UUID playerId) {
		UUID owner = getOwner(level);
		return owner != null && owner.equals(playerId);
	}

	/**
	 * getImmunePlayers falls back to a singleton of the owner, so the owner counts as a
	 * participant even without a stored set.
	 */
	public static boolean isParticipant(Level level, UUID playerId) {
		return isActive(level) && getImmunePlayers(level).contains(playerId);
	}

	/**
	 * Participants may adjust speed unless they are in capsule mode. The client checks its
	 * mirrored fixed-speed set and the server checks the expiry map.
	 */
	public static boolean isSpeedAdjustmentAllowed(Level level, UUID playerId) {
		return isParticipant(level, playerId)
				&& (level.isClientSide ? !CLIENT_FIXED_SPEED_PLAYERS.contains(playerId)
						: !SERVER_CAPSULE_EXPIRY.containsKey(playerId));
	}

	public static void applyCapsuleClientState(UUID playerId, boolean active) {
		if (active)
			CLIENT_FIXED_SPEED_PLAYERS.add(playerId);
		else
			CLIENT_FIXED_SPEED_PLAYERS.remove(playerId);
	}

	/**
	 * Requires either full Plasma armor or borrowed Plasma armor, and the skills variable must
	 * equal exactly 1.0.
	 */
	private static boolean canActivate(ServerPlayer player) {
		return (isWearingFullPlasmaArmor(player)
				|| ExdreamOthersManager.isBorrowingArmor(player, ExdreamOthersManager.Armor.PLASMA))
				&& player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills == 1.0D;
	}

	/**
	 * Checks only head, chest and feet; the legs slot is not tested.
	 */
	private static boolean isWearingFullPlasmaArmor(Player player) {
		return player.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.PLASMAARMOR_HELMET.get())
				&& player.getItemBySlot(EquipmentSlot.CHEST).is(KamenRiderZzzModItems.PLASMAARMOR_CHESTPLATE.get())
				&& player.getItemBySlot(EquipmentSlot.FEET).is(KamenRiderZzzModItems.PLASMAARMOR_BOOTS.get());
	}

	public static boolean isActive(Level level) {
		return getOwner(level) != null;
	}

	/**
	 * Returns true on every tick while inactive. While active, floorMod keeps the phase
	 * non-negative and returns true only when it is 0.
	 */
	public static boolean shouldRunWorldTick(Level level) {
		if (!isActive(level))
			return true;
		long tick = level.isClientSide ? clientTickCounter : level.getServer().getTickCount();
		return Math.floorMod(tick, TICK_INTERVAL) == 0;
	}

	/**
	 * Skips only on off-phase ticks and only for non-immune entities; every entity ticks on the
	 * on-phase tick.
	 */
	public static boolean shouldSkipEntityTick(Level level, Entity entity) {
		return isActive(level) && !shouldRunWorldTick(level) && !isImmune(level, entity);
	}

	/**
	 * With no owner, every entity counts as immune, so callers see no slowdown when time slow is
	 * inactive.
	 */
	public static boolean isImmune(Level level, Entity entity) {
		UUID owner = getOwner(level);
		return owner == null || getImmunePlayers(level).contains(entity.getUUID())
				|| TimeSlowWhitelist.contains(entity) || isAdaptiveNightmareImmune(level, entity);
	}

	/**
	 * At 20 ticks per second, 120 ticks equals 6 seconds; each of the three resistance types
	 * becomes immune only after that much continuous activation.
	 */
	private static boolean isAdaptiveNightmareImmune(Level level, Entity entity) {
		long activeTicks = activeRealTicks(level);
		return (CatanightmareBossResistance.applies(entity) && activeTicks >= 120L)
				|| (PhantomnightmareBossResistance.applies(entity)
						&& activeTicks >= 120L)
				|| (ForgetnightmareBossResistance.applies(entity)
						&& activeTicks >= 120L);
	}

	/**
	 * Returns 0 when no start tick is recorded and clamps at 0 if the counter is behind the start.
	 * On the client, the start comes from clientTickCounter when the first active packet arrived.
	 */
	private static long activeRealTicks(Level level) {
		ResourceLocation dimension = level.dimension().location();
		long now = level.isClientSide ? clientTickCounter : level.getServer().getTickCount();
		Long started = (level.isClientSide ? CLIENT_ACTIVATED_AT : SERVER_ACTIVATED_AT).get(dimension);
		return started == null ? 0L : Math.max(0L, now - started);
	}

	/**
	 * The vanilla rider/vehicle update normally advances the whole chain once.
	 * Therefore each selected passenger only needs the passenger-only refresh
	 * required to re-anchor it to its vehicle.
	 */
	public static void tickImmuneEntities(Level level, Iterable<Entity> allEntities, Consumer<Entity> nonPassengerTicker) {
		UUID owner = getOwner(level);
		if (owner == null)
			return;
		// The identity-based set compares entities by reference, so two entities are never merged
		// by equals.
		Set<Entity> immuneEntities = Collections.newSetFromMap(new IdentityHashMap<>());
		Set<UUID> immunePlayerIds = getImmunePlayers(level);
		for (Player player : level.players()) {
			if (immunePlayerIds.contains(player.getUUID()))
				immuneEntities.add(player);
		}
		// The ordinary whitelist remains opt-in. Only three fixed Nightmares are
		// adaptively exempted after an unbroken 6 real-second Time Stop.
		if (!TimeSlowWhitelist.entries().isEmpty() || activeRealTicks(level) >= 120L) {
			for (Entity entity : allEntities) {
				if (TimeSlowWhitelist.contains(entity) || isAdaptiveNightmareImmune(level, entity))
					immuneEntities.add(entity);
			}
		}
		for (Entity entity : immuneEntities) {
			// An entity with a selected vehicle anywhere above it is skipped, since ticking the
			// root reaches it and it would otherwise advance twice.
			if (entity.isRemoved() || hasSelectedVehicle(entity, immuneEntities))
				continue;
			// A passenger whose vehicle is not selected gets only the rider refresh: old position
			// saved, tickCount bumped and rideTick run. Its own immune passengers then follow.
			if (entity.isPassenger()) {
				entity.setOldPosAndRot();
				entity.tickCount++;
				entity.rideTick();
				tickImmunePassengers(level, entity);
			} else {
				// Entities not riding anything are handed to the caller's full tick routine.
				nonPassengerTicker.accept(entity);
			}
		}
		// Tracking sync runs only on the server; the client has no chunk map to push from.
		if (level instanceof ServerLevel serverLevel)
			syncImmuneEntityTracking(serverLevel, immuneEntities);
	}

	/**
	 * Sends tracked entity changes for immune entities right away, since the
	 * vanilla full tick is skipped on slow frames.
	 */
	private static void syncImmuneEntityTracking(ServerLevel level, Set<Entity> immuneEntities) {
		// The sync is skipped entirely when immersive_portals_core is loaded.
		if (ModList.get().isLoaded("immersive_portals_core"))
			return;
		// The accessor exposes the chunk map's raw entity-id map. Values that do not implement the
		// tracked-entity accessor are ignored below.
		Int2ObjectMap map = ((ChunkMapAccessor) level.getChunkSource().chunkMap).kamenriderzzz$getEntityMap();
		for (Entity entity : immuneEntities) {
			if (entity.isRemoved())
				continue;
			Object trackedEntity = map.get(entity.getId());
			if (trackedEntity instanceof ChunkMapTrackedEntityAccessor accessor)
				accessor.kamenriderzzz$getServerEntity().sendChanges();
		}
	}

	/**
	 * Walks the whole vehicle chain upward, not just the direct vehicle.
	 */
	private static boolean hasSelectedVehicle(Entity entity, Set<Entity> selected) {
		for (Entity vehicle = entity.getVehicle(); vehicle != null; vehicle = vehicle.getVehicle()) {
			if (selected.contains(vehicle))
				return true;
		}
		return false;
	}

	/**
	 * Advances only immune entities riding the vehicle being ticked, recursing
	 * through the passenger chain. Passengers no longer attached are dismounted.
	 */
	public static void tickImmunePassengers(Level level, Entity vehicle) {
		UUID owner = getOwner(level);
		if (owner == null)
			return;
		for (Entity passenger : vehicle.getPassengers()) {
			// Passengers that were removed or whose vehicle link no longer points here are
			// dismounted and skipped.
			if (passenger.isRemoved() || passenger.getVehicle() != vehicle) {
				passenger.stopRiding();
				continue;
			}
			if (getImmunePlayers(level).contains(passenger.getUUID())
					|| TimeSlowWhitelist.contains(passenger)
					|| isAdaptiveNightmareImmune(level, passenger)) {
				passenger.setOldPosAndRot();
				passenger.tickCount++;
				passenger.rideTick();
			}
			// Recurses into every passenger, immune or not, so an immune rider sitting on a
			// non-immune passenger is still reached.
			tickImmunePassengers(level, passenger);
		}
	}

	public static void advanceClientTick() {
		clientTickCounter++;
	}

	/**
	 * Interpolates from the previous rendered entity transform to the transform
	 * calculated only when the slow client frame advances.
	 */
	public static float getSlowPartialTick(float normalPartialTick) {
		// For example, phase 2 and partial 0.5 give 2.5 / 5 = 0.5. Phases 0 to 4 with a partial
		// below 1 keep the result in [0, 1).
		long phase = Math.floorMod(clientTickCounter, TICK_INTERVAL);
		return (phase + normalPartialTick) / (float) TICK_INTERVAL;
	}

	public static void applyClientState(ResourceLocation dimension, boolean active, UUID owner, List<UUID> immunePlayers) {
		if (active) {
			// putIfAbsent keeps the first start tick, so later active packets for joins or leaves
			// do not restart the elapsed count. Set.copyOf stores an immutable snapshot.
			CLIENT_ACTIVATED_AT.putIfAbsent(dimension, clientTickCounter);
			CLIENT_OWNERS.put(dimension, owner);
			CLIENT_IMMUNE_PLAYERS.put(dimension, Set.copyOf(immunePlayers));
		} else {
			CLIENT_OWNERS.remove(dimension);
			CLIENT_IMMUNE_PLAYERS.remove(dimension);
			CLIENT_ACTIVATED_AT.remove(dimension);
		}
	}

	/**
	 * Resets all client mirrors and the tick counter to their initial empty and zero state.
	 */
	public static void clearClientState() {
		CLIENT_OWNERS.clear();
		CLIENT_IMMUNE_PLAYERS.clear();
		CLIENT_ACTIVATED_AT.clear();
		CLIENT_FIXED_SPEED_PLAYERS.clear();
		clientTickCounter = 0L;
	}

	private static UUID getOwner(Level level) {
		ResourceLocation dimension = level.dimension().location();
		return level.isClientSide ? CLIENT_OWNERS.get(dimension) : SERVER_OWNERS.get(dimension);
	}

	private static Set<UUID> getImmunePlayers(Level level) {
		ResourceLocation dimension = level.dimension().location();
		Map<ResourceLocation, Set<UUID>> states = level.isClientSide ? CLIENT_IMMUNE_PLAYERS : SERVER_IMMUNE_PLAYERS;
		Set<UUID> immunePlayers = states.get(dimension);
		if (immunePlayers != null)
			return immunePlayers;
		UUID owner = getOwner(level);
		// With no stored set, an active owner alone is immune, and an inactive dimension yields an
		// empty set.
		return owner == null ? Collections.emptySet() : Collections.singleton(owner);
	}

	/**
	 * Sends to all players in that dimension. Active packets carry the stored immune set, or the
	 * owner alone, while inactive packets carry an empty list.
	 */
	private static void broadcast(ServerLevel level, boolean active, UUID owner) {
		Set<UUID> immunePlayers = active
				? SERVER_IMMUNE_PLAYERS.getOrDefault(level.dimension().location(), Collections.singleton(owner))
				: Collections.emptySet();
		PacketDistributor.sendToPlayersInDimension(level,
				new TimeSlowStatePacket(level.dimension().location(), active, owner, List.copyOf(immunePlayers)));
	}

	/**
	 * Sends to one player only. When the dimension is inactive, the packet has active false and
	 * the recipient's own UUID in the owner field.
	 */
	private static void sendState(ServerPlayer player, ResourceLocation dimension) {
		UUID owner = SERVER_OWNERS.get(dimension);
		Set<UUID> immunePlayers = owner == null
				? Collections.emptySet()
				: SERVER_IMMUNE_PLAYERS.getOrDefault(dimension, Collections.singleton(owner));
		PacketDistributor.sendToPlayer(player, new TimeSlowStatePacket(dimension, owner != null,
				owner == null ? player.getUUID() : owner, List.copyOf(immunePlayers)));
	}

	/**
	 * server.getLevel returns null for a dimension that is not loaded, so every caller checks for
	 * null before broadcasting.
	 */
	private static ServerLevel getLevel(MinecraftServer server, ResourceLocation dimension) {
		ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, dimension);
		return server.getLevel(key);
	}

	/**
	 * Removes one participant from time-slow ownership. If the owner departs,
	 * ownership moves to one of the remaining participants. When no participant
	 * remains, time slow ends in that dimension.
	 */
	private static boolean removeDepartingParticipant(MinecraftServer server, ResourceLocation dimension, UUID playerId) {
		// Set.remove returns false when the player was not a participant, leaving all state
		// untouched.
		Set<UUID> immunePlayers = SERVER_IMMUNE_PLAYERS.get(dimension);
		if (immunePlayers == null || !immunePlayers.remove(playerId))
			return false;
		clearCapsuleMode(server, playerId);
		UUID owner = SERVER_OWNERS.get(dimension);
		ServerLevel level = getLevel(server, dimension);
		// The last participant leaving ends time slow. The broadcast falls back to the departing
		// player's UUID when no owner is recorded.
		if (immunePlayers.isEmpty()) {
			SERVER_IMMUNE_PLAYERS.remove(dimension);
			SERVER_OWNERS.remove(dimension);
			SERVER_ACTIVATED_AT.remove(dimension);
			if (level != null)
				broadcast(level, false, owner == null ? playerId : owner);
			return true;
		}
		// Ownership moves only when the owner is missing or is the one leaving; otherwise the
		// current owner keeps control.
		if (owner == null || owner.equals(playerId)) {
			owner = immunePlayers.iterator().next();
			SERVER_OWNERS.put(dimension, owner);
		}
		if (level != null)
			broadcast(level, true, owner);
		return true;
	}

	@SubscribeEvent
	public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
		// Sends the state of every active dimension, not only the one the player logs into.
		if (event.getEntity() instanceof ServerPlayer player)
			SERVER_OWNERS.keySet().forEach(dimension -> sendState(player, dimension));
	}

	/**
	 * Logging out cannot display its final action message, but the departing
	 * player is removed from the participants of every dimension.
	 */
	@SubscribeEvent
	public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player))
			return;
		UUID playerId = player.getUUID();
		// The keys are copied because removeDepartingParticipant can remove map entries during the
		// loop.
		for (ResourceLocation dimension : List.copyOf(SERVER_IMMUNE_PLAYERS.keySet()))
			removeDepartingParticipant(player.getServer(), dimension, playerId);
		SERVER_CAPSULE_EXPIRY.remove(playerId);
	}

	@SubscribeEvent
	public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player))
			return;
		ResourceLocation from = event.getFrom().location();
		ResourceLocation to = event.getTo().location();
		UUID playerId = player.getUUID();

		// A participant sharing time slow with others does not carry it into
		// another dimension; it only leaves the old dimension's participants.
		Set<UUID> currentImmunePlayers = SERVER_IMMUNE_PLAYERS.get(from);
		// Only a shared session takes this path: the player drops out of the old dimension and
		// just receives the new dimension's state.
		if (currentImmunePlayers != null && currentImmunePlayers.contains(playerId)) {
			if (currentImmunePlayers.size() > 1) {
				removeDepartingParticipant(player.getServer(), from, playerId);
				sendState(player, to);
				return;
			}
		}

		// A non-owner participant is removed from the old dimension's set, and the remaining
		// players are sent the updated set.
		UUID fromOwner = SERVER_OWNERS.get(from);
		if (fromOwner != null && !fromOwner.equals(playerId)) {
			Set<UUID> immunePlayers = SERVER_IMMUNE_PLAYERS.get(from);
			if (immunePlayers != null && immunePlayers.remove(playerId)) {
				ServerLevel oldLevel = getLevel(player.getServer(), from);
				if (oldLevel != null)
					broadcast(oldLevel, true, fromOwner);
			}
		}

		// A solo owner carries time slow along: it ends in the old dimension and is claimed in the
		// new one if free. The start tick resets, so the 120-tick Nightmare count restarts.
		if (SERVER_OWNERS.remove(from, playerId)) {
			SERVER_IMMUNE_PLAYERS.remove(from);
			SERVER_ACTIVATED_AT.remove(from);
			ServerLevel oldLevel = getLevel(player.getServer(), from);
			if (oldLevel != null) {
				broadcast(oldLevel, false, playerId);
			}
			UUID existingOwner = SERVER_OWNERS.putIfAbsent(to, playerId);
			if (existingOwner == null) {
				SERVER_ACTIVATED_AT.put(to, (long) player.getServer().getTickCount());
				Set<UUID> immunePlayers = ConcurrentHashMap.newKeySet();
				immunePlayers.add(playerId);
				SERVER_IMMUNE_PLAYERS.put(to, immunePlayers);
				broadcast(player.serverLevel(), true, playerId);
			} else {
				clearCapsuleMode(player);
				player.displayClientMessage(
						ZzzText.literal(
								"Time slow is already active in the target dimension; your time slow has been disabled"),
						true);
			}
		}
		// Every path that does not return early ends by syncing the target dimension's state to
		// the player.
		sendState(player, to);
	}

	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		MinecraftServer server = event.getServer();
		// The entries are copied before the loop. remove(key, value) succeeds only for the exact
		// expiry seen, so a newer expiry stored meanwhile survives.
		for (Map.Entry<UUID, Long> entry : List.copyOf(SERVER_CAPSULE_EXPIRY.entrySet())) {
			if (server.getTickCount() < entry.getValue() || !SERVER_CAPSULE_EXPIRY.remove(entry.getKey(), entry.getValue()))
				continue;
			ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
			if (player != null) {
				// The client is told that fixed-speed mode ended before leave runs; leave finds no
				// expiry left, so it sends nothing twice.
				PacketDistributor.sendToPlayer(player, new PlasmaBallTimeStatePacket(player.getUUID(), false));
				// Capsule expiry also exits participation.
				leave(player);
			}
		}
		for (Map.Entry<ResourceLocation, UUID> entry : SERVER_OWNERS.entrySet()) {
			UUID ownerId = entry.getValue();
			ServerPlayer owner = server.getPlayerList().getPlayer(ownerId);
			// By operator precedence, time slow ends if the owner is offline, or if they lack full
			// Plasma armor, the Exdream helmet and an active capsule all at once.
			if ((owner == null || !isWearingFullPlasmaArmor(owner)
					&& !ExdreamOthersManager.isWearingExdreamHelmet(owner)
					&& !SERVER_CAPSULE_EXPIRY.containsKey(ownerId))
					&& SERVER_OWNERS.remove(entry.getKey(), ownerId)) {
				// Every participant's capsule mode is cleared too, since their session no longer
				// exists.
				Set<UUID> removedPlayers = SERVER_IMMUNE_PLAYERS.remove(entry.getKey());
				SERVER_ACTIVATED_AT.remove(entry.getKey());
				if (removedPlayers != null)
					removedPlayers.forEach(playerId -> clearCapsuleMode(server, playerId));
				ServerLevel level = getLevel(server, entry.getKey());
				if (level != null)
					broadcast(level, false, ownerId);
				if (owner != null)
					owner.displayClientMessage(
							ZzzText.literal("Plasma Armor removed; time slow has been disabled automatically"),
							true);
			}
		}
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		// The maps are static and would otherwise survive into the next server started in the same
		// process.
		SERVER_OWNERS.clear();
		SERVER_IMMUNE_PLAYERS.clear();
		SERVER_ACTIVATED_AT.clear();
		SERVER_CAPSULE_EXPIRY.clear();
	}

	private static void clearCapsuleMode(ServerPlayer player) {
		// The packet goes only to a player who actually had a capsule entry.
		if (SERVER_CAPSULE_EXPIRY.remove(player.getUUID()) != null)
			PacketDistributor.sendToPlayer(player, new PlasmaBallTimeStatePacket(player.getUUID(), false));
	}

	/**
	 * This UUID variant works for players who may be offline: the entry is still removed, but the
	 * packet is sent only when the player is online.
	 */
	private static void clearCapsuleMode(MinecraftServer server, UUID playerId) {
		if (SERVER_CAPSULE_EXPIRY.remove(playerId) == null)
			return;
		ServerPlayer player = server.getPlayerList().getPlayer(playerId);
		if (player != null)
			PacketDistributor.sendToPlayer(player, new PlasmaBallTimeStatePacket(playerId, false));
	}
}
