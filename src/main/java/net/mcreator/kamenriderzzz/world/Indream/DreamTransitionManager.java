/*
 * Runs a sleep-to-dream sequence for each server player: sleeping while wearing one of three belt
 * leggings creates a ServerTransition in ACTIVE, the player is pinned at the spot where they lay
 * down, and each server tick advances that state and sends START, DREAM_READY, FINISH or CANCEL
 * packets to the client. A few ticks in, it loads a 5x5 chunk square in the dream level, places
 * the base structure if needed and rebuilds or waits for its lighting; the chunk and light futures
 * finish off the server thread and hand their results back through server.execute. Once ready, the
 * player is moved to a fixed point in the base, and their start position is saved in persistent
 * data for the sneak-to-return door. The remaining event handlers cancel actions by locked players
 * and shield recorded base blocks, except while the two static mutation flags are set.
 */
package net.mcreator.kamenriderzzz.world.Indream;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundLightUpdatePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ChunkResult;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ThreadedLevelLightEngine;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.SleepFinishedTimeEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class DreamTransitionManager {
    /**
     * Keyed by player UUID; an entry means that player is mid-transition and counts as locked.
     * Entries are dropped by the server-tick iterator, on logout and when the server stops.
     */
    private static final Map<UUID, ServerTransition> ACTIVE = new ConcurrentHashMap<>();
    /**
     * True only while this class writes base blocks itself, so isProtectedDreamBaseBlock answers
     * false and the block events below do not cancel those writes. Each setter resets it in a
     * finally block.
     */
    private static boolean dreamBasePlacementInProgress;
    /**
     * Nesting depth for outside code that edits the base through runWithDreamBaseInternalMutation;
     * protection is off while it is above zero.
     */
    private static int dreamBaseInternalMutationDepth;
    /**
     * Keys in the player's persistent data. RETURN_VALID gates the others and is removed after a
     * successful return.
     */
    private static final String RETURN_VALID = "KamenRiderZzzDreamReturnValid";
    private static final String RETURN_DIMENSION = "KamenRiderZzzDreamReturnDimension";
    private static final String RETURN_X = "KamenRiderZzzDreamReturnX";
    private static final String RETURN_Y = "KamenRiderZzzDreamReturnY";
    private static final String RETURN_Z = "KamenRiderZzzDreamReturnZ";
    private static final String RETURN_YAW = "KamenRiderZzzDreamReturnYaw";
    private static final String RETURN_PITCH = "KamenRiderZzzDreamReturnPitch";
    private DreamTransitionManager() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The door check runs first and returns early, so a player inside the dream door is never
        // considered for a new transition on that tick. The action-bar hint is re-sent on every
        // tick they stand inside.
        if (player.serverLevel().dimension().equals(DreamTransitionConstants.DREAM_LEVEL) && isInsideReturnDoor(player)) {
            player.displayClientMessage(ZzzText.literal("Sneak inside the portal to return to the Overworld"), true);
            if (player.isShiftKeyDown())
                returnFromDream(player);
            return;
        }
        // start re-checks all three conditions and also rejects players already in the dream
        // level.
        if (player.isSleeping() && isWearingDreamBelt(player) && !ACTIVE.containsKey(player.getUUID()))
            start(player);
    }

    /**
     * While any transition comes from this level, the time addition is set to zero, so finishing
     * sleep there does not move the clock forward.
     */
    @SubscribeEvent
    public static void onSleepFinished(SleepFinishedTimeEvent event) {
        if (event.getLevel() instanceof ServerLevel level && ACTIVE.values().stream()
                .anyMatch(state -> state.sourceDimension.equals(level.dimension())))
            event.setTimeAddition(0L);
    }

    /**
     * The player may be offline or removed, or may have taken off the belt; cancel sends CANCEL
     * only when a player object still exists, and the entry is removed either way. Otherwise tick
     * may remove the entry through the same iterator.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        Iterator<Map.Entry<UUID, ServerTransition>> iterator = ACTIVE.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, ServerTransition> entry = iterator.next();
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            ServerTransition state = entry.getValue();
            if (player == null || player.isRemoved() || !isWearingDreamBelt(player)) {
                cancel(player, state);
                iterator.remove();
                continue;
            }
            tick(player, state, iterator);
        }
    }

    /**
     * Registered at the lowest priority so it runs after other listeners, and its FAIL is not
     * replaced by them. Any spawn position inside the base bounding box is refused, whether or not
     * that block is recorded as protected.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onMobSpawnPositionCheck(MobSpawnEvent.PositionCheck event) {
        BlockPos spawnPos = BlockPos.containing(event.getX(), event.getY(), event.getZ());
        if (event.getLevel() instanceof ServerLevel level
                && level.dimension().equals(DreamTransitionConstants.DREAM_LEVEL)
                && DreamBaseState.get(level).contains(spawnPos))
            event.setResult(MobSpawnEvent.PositionCheck.Result.FAIL);
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (isLocked(event.getEntity()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        cancelInteraction(event.getEntity(), event);
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        cancelInteraction(event.getEntity(), event);
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        cancelInteraction(event.getEntity(), event);
    }

    @SubscribeEvent
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        cancelInteraction(event.getEntity(), event);
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        cancelInteraction(event.getEntity(), event);
    }

    /**
     * Breaking is refused for a locked player anywhere, and for anyone at a protected base block.
     */
    @SubscribeEvent
    public static void onBreakBlock(BlockEvent.BreakEvent event) {
        if (isLocked(event.getPlayer())
                || isProtectedDreamBaseBlock(event.getLevel(), event.getPos()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onPlaceBlock(BlockEvent.EntityPlaceEvent event) {
        if (isProtectedDreamBaseBlock(event.getLevel(), event.getPos()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onToolModifyBlock(BlockEvent.BlockToolModificationEvent event) {
        // Simulated checks pass through; only a real tool modification of a protected block is
        // cancelled.
        if (!event.isSimulated() && isProtectedDreamBaseBlock(event.getLevel(), event.getPos()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onFluidPlaceBlock(BlockEvent.FluidPlaceBlockEvent event) {
        if (isProtectedDreamBaseBlock(event.getLevel(), event.getPos()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onFarmlandTrample(BlockEvent.FarmlandTrampleEvent event) {
        if (isProtectedDreamBaseBlock(event.getLevel(), event.getPos()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onPortalSpawn(BlockEvent.PortalSpawnEvent event) {
        if (isProtectedDreamBaseBlock(event.getLevel(), event.getPos()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        // The explosion still happens, but protected positions are taken out of its block list, so
        // only those blocks survive.
        if (event.getLevel() instanceof ServerLevel level
                && level.dimension().equals(DreamTransitionConstants.DREAM_LEVEL))
            event.getAffectedBlocks().removeIf(pos -> isProtectedDreamBaseBlock(level, pos));
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout drops the entry without a CANCEL packet. A return point exists only if the
        // teleport had already happened.
        ACTIVE.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Clears all static state so a later server started in the same process begins with no
        // transitions and protection switched back on.
        ACTIVE.clear();
        dreamBasePlacementInProgress = false;
        dreamBaseInternalMutationDepth = 0;
    }

    private static void start(ServerPlayer player) {
        if (ACTIVE.containsKey(player.getUUID())
                || player.serverLevel().dimension().equals(DreamTransitionConstants.DREAM_LEVEL)
                || !isWearingDreamBelt(player))
            return;
        // The anchor, source dimension, bed roll and look angles are fixed here; lockPlayer and
        // the return point use these values, not later ones.
        Vec3 anchor = player.position();
        ServerTransition state = new ServerTransition(player.level().dimension(), anchor,
                sleepingScreenRoll(player), player.getYRot(), player.getXRot());
        ACTIVE.put(player.getUUID(), state);
        // Locking right away snaps the player back to the anchor before the START packet is built
        // from it.
        lockPlayer(player, state);
        PacketDistributor.sendToPlayer(player, packet(DreamTransitionPacket.Stage.START, player, state,
                90, 70));
    }

    /**
     * Timeline, counted in ticks of this state: the preload begins at tick 8. If it finishes by
     * tick 50, DREAM_READY goes out at 50 and the teleport runs at 92 (50 + 42). The entry is
     * removed at 134 (92 + 42), after light resends at 96, 108 and 124.
     */
    private static void tick(ServerPlayer player, ServerTransition state,
                             Iterator<Map.Entry<UUID, ServerTransition>> iterator) {
        state.ticks++;
        // Runs every tick, after the teleport as well, so motion and fall distance stay zeroed
        // until the entry is removed.
        lockPlayer(player, state);
        if (!state.preloadStarted && state.ticks >= 8) {
            state.preloadStarted = true;
            beginDreamPreload(player, state);
        }
        // The tick > 240 clause sends DREAM_READY at tick 241 even if the preload never reports
        // back, so a stalled preload cannot hold the player forever.
        if (!state.readySent && (state.preloadDone || state.ticks > 240)) {
            state.readySent = true;
            state.readyTick = state.ticks;
            PacketDistributor.sendToPlayer(player, packet(DreamTransitionPacket.Stage.DREAM_READY, player,
                    state, 90, 70));
        }
        if (state.readySent && !state.teleported
                && state.ticks - state.readyTick >= 42) {
            if (teleportToDream(player, state)) {
                state.teleported = true;
                state.teleportTick = state.ticks;
                PacketDistributor.sendToPlayer(player, packet(DreamTransitionPacket.Stage.FINISH, player,
                        state, 0, 0));
            } else {
                // teleportToDream has already sent CANCEL on failure; removing the entry unlocks
                // the player in place.
                iterator.remove();
            }
        }
        // Once removed, the player is no longer locked. This same tick still runs the light check
        // below, but all three passes (4, 16, 32) are already done before age 42.
        if (state.teleported && state.ticks - state.teleportTick >= 42)
            iterator.remove();
        // Before the teleport this age means nothing; the state.teleported guard below keeps it
        // from being used.
        int teleportAge = state.ticks - state.teleportTick;
        int[] lightingSyncTicks = {4, 16, 32};
        if (state.teleported
                && state.dreamLightingSyncPass < lightingSyncTicks.length
                && teleportAge >= lightingSyncTicks[state.dreamLightingSyncPass]) {
            resendDreamLighting(player, player.serverLevel());
            state.dreamLightingSyncPass++;
        }
    }

    /**
     * Starts the async preload. If the dream level is missing, preloadDone is set at once, so
     * DREAM_READY follows and the later teleport fails and cancels.
     */
    private static void beginDreamPreload(ServerPlayer player, ServerTransition state) {
        MinecraftServer server = player.getServer();
        ServerLevel dream = server == null ? null : server.getLevel(DreamTransitionConstants.DREAM_LEVEL);
        if (dream == null) {
            state.preloadDone = true;
            KamenRiderZzzMod.LOGGER.warn("Dream dimension {} is missing", DreamTransitionConstants.DREAM_ID);
            return;
        }
        // The 5x5 square is centred on the chunk holding (-2, 226, -2), which is chunk (-1, -1),
        // so chunks x and z from -3 to 1 are loaded to FULL status.
        BlockPos preloadCenter = defaultDreamBaseCenter();
        ChunkPos center = new ChunkPos(preloadCenter);
        List<CompletableFuture<ChunkResult<ChunkAccess>>> futures = new ArrayList<>();
        int radius = 2;
        for (int dx = -radius; dx <= radius; dx++)
            for (int dz = -radius; dz <= radius; dz++)
                futures.add(dream.getChunkSource().getChunkFuture(center.x + dx, center.z + dz,
                        ChunkStatus.FULL, true));
        // whenComplete may run on a chunk worker thread, so the work is moved back to the server
        // thread with server.execute before it touches the world.
        CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new)).whenComplete((ignored, error) ->
                server.execute(() -> {
                    if (error != null)
                        KamenRiderZzzMod.LOGGER.warn("Dream dimension preload finished with an error", error);
                    // A failure here is only logged; teleportToDream checks again and cancels if
                    // the base is still missing.
                    if (!ensureDreamBaseGenerated(dream))
                        KamenRiderZzzMod.LOGGER.warn("Dream base {} could not be generated; using fallback target",
                                DreamTransitionConstants.ZZZBASE_STRUCTURE);
                    DreamBaseState baseState = DreamBaseState.get(dream);
                    // Lighting already marked ready needs only a wait for pending light tasks;
                    // otherwise the base light sources are removed and put back to force a
                    // recompute.
                    CompletableFuture<Void> lightingFuture = baseState.isLightingReady()
                            ? waitForDreamLighting(dream, center, radius)
                            : rebuildDreamBaseLighting(server, dream, baseState, center, radius);
                    lightingFuture.whenComplete((lightIgnored, lightError) ->
                            server.execute(() -> {
                                // A lighting error leaves the flag unset, so the next preload
                                // rebuilds again. preloadDone is set in both cases, so the
                                // transition still goes on.
                                if (lightError != null)
                                    KamenRiderZzzMod.LOGGER.warn("Dream base lighting finished with an error", lightError);
                                else
                                    baseState.markLightingReady();
                                state.preloadDone = true;
                            }));
                }));
    }

    /**
     * Collects every light-emitting block without a block entity inside the inclusive base bounds,
     * in two parallel lists that share indices. It replaces each with air, waits for the light
     * engine, puts the blocks back on the server thread, then waits again. The returned future
     * completes only after that second wait.
     */
    private static CompletableFuture<Void> rebuildDreamBaseLighting(MinecraftServer server, ServerLevel dream,
                                                                    DreamBaseState baseState, ChunkPos center,
                                                                    int radius) {
        List<BlockPos> lightPositions = new ArrayList<>();
        List<BlockState> lightStates = new ArrayList<>();
        for (BlockPos mutablePos : BlockPos.betweenClosed(baseState.min(), baseState.max())) {
            BlockState state = dream.getBlockState(mutablePos);
            if (state.getLightEmission() > 0 && !state.hasBlockEntity()) {
                lightPositions.add(mutablePos.immutable());
                lightStates.add(state);
            }
        }
        dreamBasePlacementInProgress = true;
        try {
            // These flags send changes to clients but leave out neighbour updates, so removing and
            // restoring the lights does not set off neighbouring blocks.
            int lightUpdateFlags = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;
            for (BlockPos pos : lightPositions)
                dream.setBlock(pos, Blocks.AIR.defaultBlockState(), lightUpdateFlags);
        } finally {
            dreamBasePlacementInProgress = false;
        }
        return waitForDreamLighting(dream, center, radius)
                .thenCompose(ignored -> CompletableFuture.runAsync(() ->
                        restoreDreamBaseLights(dream, baseState, lightPositions, lightStates), server))
                .thenCompose(ignored -> waitForDreamLighting(dream, center, radius));
    }

    /**
     * Puts each saved state back at its index and asks the light engine to recheck that block and
     * its six neighbours. It then propagates light sources for every chunk that overlaps the base
     * bounds. The placement flag keeps the protection events from blocking these writes.
     */
    private static void restoreDreamBaseLights(ServerLevel dream, DreamBaseState baseState,
                                               List<BlockPos> lightPositions,
                                               List<BlockState> lightStates) {
        ThreadedLevelLightEngine lightEngine = dream.getChunkSource().getLightEngine();
        dreamBasePlacementInProgress = true;
        try {
            int lightUpdateFlags = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;
            for (int index = 0; index < lightPositions.size(); index++) {
                BlockPos pos = lightPositions.get(index);
                dream.setBlock(pos, lightStates.get(index), lightUpdateFlags);
                lightEngine.checkBlock(pos);
                for (Direction direction : Direction.values())
                    lightEngine.checkBlock(pos.relative(direction));
            }
        } finally {
            dreamBasePlacementInProgress = false;
        }
        ChunkPos minChunk = new ChunkPos(baseState.min());
        ChunkPos maxChunk = new ChunkPos(baseState.max());
        for (int chunkX = minChunk.x; chunkX <= maxChunk.x; chunkX++)
            for (int chunkZ = minChunk.z; chunkZ <= maxChunk.z; chunkZ++)
                lightEngine.propagateLightSources(new ChunkPos(chunkX, chunkZ));
    }

    /**
     * Gathers one pending-task future per chunk in the (2 * radius + 1) square, which is 25 for
     * radius 2. tryScheduleUpdate then gets queued light work running, and the returned future
     * completes when all of them finish.
     */
    private static CompletableFuture<Void> waitForDreamLighting(ServerLevel dream, ChunkPos center, int radius) {
        ThreadedLevelLightEngine lightEngine = dream.getChunkSource().getLightEngine();
        List<CompletableFuture<?>> lightFutures = new ArrayList<>();
        for (int dx = -radius; dx <= radius; dx++)
            for (int dz = -radius; dz <= radius; dz++)
                lightFutures.add(lightEngine.waitForPendingTasks(center.x + dx, center.z + dz));
        lightEngine.tryScheduleUpdate();
        return CompletableFuture.allOf(lightFutures.toArray(CompletableFuture[]::new));
    }

    /**
     * Checks the level and base again, since preload failures only log. It saves the return point
     * before moving the player, wakes them without the usual bed reset, and places them at the
     * fixed base point, the same point as defaultDreamBaseCenter.
     */
    private static boolean teleportToDream(ServerPlayer player, ServerTransition state) {
        MinecraftServer server = player.getServer();
        ServerLevel dream = server == null ? null : server.getLevel(DreamTransitionConstants.DREAM_LEVEL);
        if (dream == null) {
            cancel(player, state);
            return false;
        }
        if (!ensureDreamBaseGenerated(dream)) {
            cancel(player, state);
            return false;
        }
        saveDreamReturnPoint(player, state);
        player.stopSleepInBed(true, false);
        player.teleportTo(dream, -2.0D, 226.0D, -2.0D, 0.0F, 0.0F);
        player.setDeltaMovement(Vec3.ZERO);
        // Marks the player so the zeroed velocity is synced to the client.
        player.hurtMarked = true;
        return true;
    }

    /**
     * Sends a fresh light update for every chunk overlapping the base bounds. tick calls this
     * three times after arrival, at ages 4, 16 and 32.
     */
    private static void resendDreamLighting(ServerPlayer player, ServerLevel dream) {
        DreamBaseState baseState = DreamBaseState.get(dream);
        ChunkPos minChunk = new ChunkPos(baseState.min());
        ChunkPos maxChunk = new ChunkPos(baseState.max());
        ThreadedLevelLightEngine lightEngine = dream.getChunkSource().getLightEngine();
        for (int chunkX = minChunk.x; chunkX <= maxChunk.x; chunkX++) {
            for (int chunkZ = minChunk.z; chunkZ <= maxChunk.z; chunkZ++) {
                ChunkPos chunkPos = new ChunkPos(chunkX, chunkZ);
                player.connection.send(new ClientboundLightUpdatePacket(chunkPos, lightEngine, null, null));
            }
        }
    }

    /**
     * Tests the player's feet against a fixed box in the dream base. x lies within 0.6 of -9.7
     * (from -10.3 to -9.1), y runs from 226.75 to 228.25, and z from -9.5 to -8.4.
     */
    private static boolean isInsideReturnDoor(ServerPlayer player) {
        double x = player.getX();
        double y = player.getY();
        double z = player.getZ();
        return Math.abs(x - -9.7D) <= 0.60D
                && y >= 226.75D
                && y <= 228.25D
                && z >= -9.50D
                && z <= -8.40D;
    }

    /**
     * Writes the anchor and look angles captured at start, not the player's position at teleport
     * time, plus the source dimension as a resource-location string.
     */
    private static void saveDreamReturnPoint(ServerPlayer player, ServerTransition state) {
        CompoundTag data = player.getPersistentData();
        data.putBoolean(RETURN_VALID, true);
        data.putString(RETURN_DIMENSION, state.sourceDimension.location().toString());
        data.putDouble(RETURN_X, state.anchor.x);
        data.putDouble(RETURN_Y, state.anchor.y);
        data.putDouble(RETURN_Z, state.anchor.z);
        data.putFloat(RETURN_YAW, state.playerYaw);
        data.putFloat(RETURN_PITCH, state.playerPitch);
    }

    private static void returnFromDream(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Without a valid saved point, for example after a logout or a second use of the door, the
        // player goes to their respawn position instead.
        if (!data.getBoolean(RETURN_VALID)) {
            DimensionTransition respawn = player.findRespawnPositionAndUseSpawnBlock(
                    false, DimensionTransition.DO_NOTHING);
            player.changeDimension(respawn);
            player.setDeltaMovement(Vec3.ZERO);
            player.resetFallDistance();
            player.hurtMarked = true;
            return;
        }
        MinecraftServer server = player.getServer();
        if (server == null)
            return;
        // An unparsable or unknown dimension id falls back to the overworld, at the saved
        // coordinates.
        ResourceLocation dimensionId = ResourceLocation.tryParse(data.getString(RETURN_DIMENSION));
        ServerLevel target = dimensionId == null ? null
                : server.getLevel(ResourceKey.create(Registries.DIMENSION, dimensionId));
        if (target == null)
            target = server.overworld();
        double x = data.getDouble(RETURN_X);
        double y = data.getDouble(RETURN_Y);
        double z = data.getDouble(RETURN_Z);
        float yaw = data.getFloat(RETURN_YAW);
        float pitch = data.getFloat(RETURN_PITCH);
        player.teleportTo(target, x, y, z, yaw, pitch);
        player.setDeltaMovement(Vec3.ZERO);
        player.resetFallDistance();
        player.hurtMarked = true;
        // Only the validity flag is removed; the stale coordinates stay but are ignored until the
        // next save.
        data.remove(RETURN_VALID);
    }

    /**
     * Returns true at once when the saved state already matches this origin and template size.
     * Otherwise it places the template and records which blocks to protect through the processor.
     * It returns false if the template is missing or placement fails.
     */
    private static boolean ensureDreamBaseGenerated(ServerLevel dream) {
        DreamBaseState baseState = DreamBaseState.get(dream);
        Optional<StructureTemplate> templateOptional = dream.getStructureManager()
                .get(DreamTransitionConstants.ZZZBASE_STRUCTURE);
        if (templateOptional.isEmpty()) {
            KamenRiderZzzMod.LOGGER.warn("Dream base structure template {} was not found",
                    DreamTransitionConstants.ZZZBASE_STRUCTURE);
            return false;
        }
        StructureTemplate template = templateOptional.get();
        BlockPos origin = defaultDreamBaseOrigin();
        Vec3i size = template.getSize();
        if (baseState.matchesTemplate(origin, size))
            return true;
        Set<BlockPos> protectedBlocks = new HashSet<>();
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .setMirror(Mirror.NONE)
                .setRotation(Rotation.NONE)
                .setIgnoreEntities(baseState.isGenerated())
                .addProcessor(new DreamBaseProtectionRecorder(protectedBlocks));
        dreamBasePlacementInProgress = true;
        boolean placed;
        try {
            // Flag value 3 combines neighbour updates with sending the change to clients.
            placed = template.placeInWorld(dream, origin, origin, settings, dream.getRandom(), 3);
        } finally {
            dreamBasePlacementInProgress = false;
        }
        if (!placed)
            return false;
        BlockPos min = origin;
        // The bounds are inclusive. A 10x5x10 template at (-18, 219, -20) would give a max of (-9,
        // 223, -11).
        BlockPos max = origin.offset(size.getX() - 1, size.getY() - 1, size.getZ() - 1);
        BlockPos spawn = defaultDreamBaseCenter();
        baseState.markGenerated(origin, spawn, min, max, protectedBlocks);
        KamenRiderZzzMod.LOGGER.info("Generated dream base {} at {}, spawn {}, bounds {} -> {}",
                DreamTransitionConstants.ZZZBASE_STRUCTURE, origin, spawn, min, max);
        return true;
    }

    /**
     * Searches square rings outward from the centre column. Ring r keeps only the cells on its
     * border (|dx| or |dz| equal to r), so ring 1 checks 8 columns. Each column is scanned
     * bottom-up, inside the bounds minus the top and bottom layers, for two air blocks above a
     * block with a sturdy top face. If none is found, it returns the centre two blocks above the
     * floor.
     */
    private static BlockPos findSafeSpawnInsideBase(ServerLevel level, BlockPos min, BlockPos max) {
        int centerX = (min.getX() + max.getX()) / 2;
        int centerZ = (min.getZ() + max.getZ()) / 2;
        int maxRadius = Math.max(max.getX() - min.getX(), max.getZ() - min.getZ());
        for (int radius = 0; radius <= maxRadius; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (Math.abs(dx) != radius && Math.abs(dz) != radius)
                        continue;
                    int x = centerX + dx;
                    int z = centerZ + dz;
                    if (x < min.getX() || x > max.getX() || z < min.getZ() || z > max.getZ())
                        continue;
                    for (int y = min.getY() + 1; y <= max.getY() - 1; y++) {
                        BlockPos pos = new BlockPos(x, y, z);
                        BlockPos below = pos.below();
                        if (level.getBlockState(pos).isAir()
                                && level.getBlockState(pos.above()).isAir()
                                && level.getBlockState(below).isFaceSturdy(level, below, Direction.UP))
                            return pos;
                    }
                }
            }
        }
        return new BlockPos(centerX, min.getY() + 2, centerZ);
    }

    private static BlockPos defaultDreamBaseOrigin() {
        return new BlockPos(-18, 219, -20);
    }

    private static BlockPos defaultDreamBaseCenter() {
        return BlockPos.containing(-2.0D, 226.0D, -2.0D);
    }

    /**
     * Motion and fall distance are cleared on every call. Before the teleport, and only in the
     * source dimension, a drift of more than 0.05 blocks (0.0025 squared) snaps the player back to
     * the anchor with the saved look angles.
     */
    private static void lockPlayer(ServerPlayer player, ServerTransition state) {
        player.setDeltaMovement(Vec3.ZERO);
        player.resetFallDistance();
        if (!state.teleported && player.level().dimension().equals(state.sourceDimension)
                && player.position().distanceToSqr(state.anchor) > 0.0025D)
            player.teleportTo(player.serverLevel(), state.anchor.x, state.anchor.y, state.anchor.z,
                    state.playerYaw, state.playerPitch);
    }

    /**
     * Only sends the packet; removing the entry is left to the caller. A null player, meaning they
     * went offline, gets nothing.
     */
    private static void cancel(ServerPlayer player, ServerTransition state) {
        if (player != null)
            PacketDistributor.sendToPlayer(player, packet(DreamTransitionPacket.Stage.CANCEL,
                    player, state, 0, 0));
    }

    /**
     * Every packet carries the anchor and bed roll from start; only the stage and the two tick
     * counts vary, and the field after the roll is always 0.
     */
    private static DreamTransitionPacket packet(DreamTransitionPacket.Stage stage, ServerPlayer player,
                                                 ServerTransition state, int cameraTicks, int blendTicks) {
        return new DreamTransitionPacket(stage, player.getId(), player.getUUID(),
                state.anchor.x, state.anchor.y, state.anchor.z, state.sleepScreenRoll, 0.0f,
                cameraTicks, blendTicks);
    }

    private static boolean isWearingDreamBelt(Player player) {
        ItemStack leggings = player.getItemBySlot(EquipmentSlot.LEGS);
        return leggings.is(KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get())
                || leggings.is(KamenRiderZzzModItems.ZZZEXDREAMBELT_LEGGINGS.get())
                || leggings.is(KamenRiderZzzModItems.NOXBELT_LEGGINGS.get());
    }

    /**
     * A null orientation, meaning not in a bed, gives no roll. Otherwise the roll follows the side
     * the feet point to, which is opposite the bed direction: a bed facing EAST has the feet WEST
     * and gives -90.
     */
    private static float sleepingScreenRoll(ServerPlayer player) {
        Direction direction = player.getBedOrientation();
        if (direction == null)
            return 0.0f;
        Direction feetDirection = direction.getOpposite();
        return rollForScreenDown(feetDirection);
    }

    private static float rollForScreenDown(Direction direction) {
        return switch (direction) {
            case NORTH -> 0.0f;
            case EAST -> 90.0f;
            case SOUTH -> 180.0f;
            case WEST -> -90.0f;
            // Vertical directions are listed only to make the switch exhaustive; they give no
            // roll.
            case UP, DOWN -> 0.0f;
        };
    }

    private static void cancelInteraction(Player player, ICancellableEvent event) {
        if (isLocked(player))
            event.setCanceled(true);
    }

    private static boolean isLocked(Player player) {
        return player != null && ACTIVE.containsKey(player.getUUID());
    }

    /**
     * Answers false while any internal mutation or placement is running, and outside the
     * server-side dream level. A position that now holds a LIGHT block is removed from the
     * protected set for good and left editable, so this query can change state.
     */
    public static boolean isProtectedDreamBaseBlock(LevelAccessor levelAccessor, BlockPos pos) {
        if (dreamBaseInternalMutationDepth != 0)
            return false;
        if (dreamBasePlacementInProgress)
            return false;
        if (!(levelAccessor instanceof ServerLevel level)
                || !level.dimension().equals(DreamTransitionConstants.DREAM_LEVEL))
            return false;
        DreamBaseState baseState = DreamBaseState.get(level);
        if (level.getBlockState(pos).is(Blocks.LIGHT)) {
            baseState.unprotect(pos);
            return false;
        }
        return baseState.protects(pos);
    }

    public static boolean isInsideDreamBase(LevelAccessor levelAccessor, BlockPos pos) {
        if (!(levelAccessor instanceof ServerLevel level)
                || !level.dimension().equals(DreamTransitionConstants.DREAM_LEVEL))
            return false;
        // Unlike isProtectedDreamBaseBlock, this tests the whole bounding box, not the recorded
        // block set, and ignores the mutation flags.
        return DreamBaseState.get(level).contains(pos);
    }

    /**
     * The finally block brings the depth back down even if the action throws, so protection is not
     * left off.
     */
    public static void runWithDreamBaseInternalMutation(Runnable action) {
        beginDreamBaseInternalMutation();
        try {
            action.run();
        } finally {
            endDreamBaseInternalMutation();
        }
    }

    public static void beginDreamBaseInternalMutation() {
        dreamBaseInternalMutationDepth++;
    }

    public static void endDreamBaseInternalMutation() {
        // Clamped at zero, so an unmatched end cannot push the depth negative and later suppress a
        // begin.
        if (dreamBaseInternalMutationDepth > 0)
            dreamBaseInternalMutationDepth--;
    }

    /**
     * Per-player transition state. The final fields are captured at start; the rest are progress
     * counters and flags that only tick and the preload callbacks change.
     */
    private static final class ServerTransition {
        private final ResourceKey<Level> sourceDimension;
        private final Vec3 anchor;
        private final float sleepScreenRoll;
        private final float playerYaw;
        private final float playerPitch;
        /**
         * Volatile because it is set from the preload's completion callback, not from tick.
         */
        private volatile boolean preloadDone;
        private boolean preloadStarted;
        private boolean readySent;
        private boolean teleported;
        /**
         * Index into the {4, 16, 32} light-resend ages; the value 3 means all passes are done.
         */
        private int dreamLightingSyncPass;
        private int ticks;
        /**
         * readyTick and teleportTick hold the ticks value at those stages, so the 42-tick delays
         * and light ages are measured from them.
         */
        private int readyTick;
        private int teleportTick;

        private ServerTransition(ResourceKey<Level> sourceDimension, Vec3 anchor, float sleepScreenRoll,
                                 float playerYaw, float playerPitch) {
            this.sourceDimension = sourceDimension;
            this.anchor = anchor;
            this.sleepScreenRoll = sleepScreenRoll;
            this.playerYaw = playerYaw;
            this.playerPitch = playerPitch;
        }
    }
}
