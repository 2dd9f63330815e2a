/*
 * Moves players between the Dream and Nightmare dimensions through a Teleport Board, and places a
 * base structure centered near y 226 in the Nightmare level the first time a teleport path needs
 * it. The base's bounds, spawn and protected-block set are saved in NightmareBaseState. The
 * teleport paths call ensureBaseGenerated and then findSafeSpawnInsideBase, while the preview path
 * does neither. The event handlers turn protected-block edits into no-ops and reject every mob
 * spawn position in the Nightmare level. Two static fields switch protection off:
 * basePlacementInProgress during placement and cleanup, and a depth counter that
 * beginBaseInternalMutation raises and endBaseInternalMutation must lower again.
 */
package net.mcreator.kamenriderzzz.world.nightmareworld;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlocks;
import net.mcreator.kamenriderzzz.item.phone.missions.PhoneMissionState;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.world.Indream.DreamTransitionConstants;
import net.mcreator.kamenriderzzz.world.nightmareworld.battle.BattleStructureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ThreadedLevelLightEngine;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/** Handles Nightmare World teleportation, base placement, and base protection rules. */
@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class NightmareWorldManager {
    /** True while the base is being placed or cleaned up. */
    private static boolean basePlacementInProgress;
    /** Nesting depth of internal base edits; it never drops below zero. */
    private static int baseInternalMutationDepth;

    /**
     * Private constructor, since every member is static.
     */
    private NightmareWorldManager() {
    }

    /**
     * Gives the real arrival point: it places or cleans up the base first, then searches for a
     * safe standing spot. It falls back to (0.5, 226, 0.5) when the level is missing or generation
     * fails, and it checks neither the unlock nor the battle structure.
     */
    public static Vec3 teleboardDestination(MinecraftServer server) {
        ServerLevel nightmare = server == null ? null : server.getLevel(NightmareWorldConstants.NIGHTMARE_LEVEL);
        if (nightmare == null || !ensureBaseGenerated(nightmare)) {
            return new Vec3(0.5D, 226.0D, 0.5D);
        }
        NightmareBaseState base = NightmareBaseState.get(nightmare);
        BlockPos spawn = findSafeSpawnInsideBase(nightmare, base.min(), base.max(), base.spawn());
        return new Vec3(spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D);
    }

    /**
     * Places nothing and runs no safe-spot search: it returns the stored spawn once the base is
     * generated, otherwise block (0, 226, 0), centered in x and z.
     */
    public static Vec3 teleboardDestinationPreview(MinecraftServer server) {
        ServerLevel nightmare = server == null ? null : server.getLevel(NightmareWorldConstants.NIGHTMARE_LEVEL);
        if (nightmare == null) {
            return new Vec3(0.5D, 226.0D, 0.5D);
        }
        NightmareBaseState base = NightmareBaseState.get(nightmare);
        BlockPos spawn = base.isGenerated()
                ? base.spawn()
                : new BlockPos(0, 226, 0);
        return new Vec3(spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D);
    }

    /**
     * Unlocks for the whole server once at least 3 missions are completed in total, so 2 completed
     * missions keep it locked.
     */
    public static boolean isUnlocked(MinecraftServer server) {
        return server != null && PhoneMissionState.get(server).completedMissions() >= 3;
    }

    /**
     * Creative players skip the mission count, and a null player is always locked.
     */
    public static boolean isUnlocked(ServerPlayer player) {
        return player != null && (player.isCreative() || isUnlocked(player.getServer()));
    }

    /**
     * Checks run in order: unlock, board presence and range, dimension, base, battle structure.
     * Each failure shows an action-bar message and returns before the player moves.
     */
    public static void teleportToNightmare(ServerPlayer player, BlockPos boardPos) {
        MinecraftServer server = player.getServer();
        if (server == null || !isUnlocked(player)) {
            player.displayClientMessage(ZzzText.literal(
                    "Three missions must be completed across the server before the Nightmare Base can be entered"), true);
            return;
        }
        // 64 is a squared distance, so the limit is 8 blocks from the board center; standing 9
        // blocks away gives 81 > 64 and is refused.
        if (!player.serverLevel().getBlockState(boardPos).is(KamenRiderZzzModBlocks.TELEBOARD.get())
                || player.distanceToSqr(Vec3.atCenterOf(boardPos)) > 64.0D) {
            player.displayClientMessage(ZzzText.literal("Too far away from the Teleport Board"), true);
            return;
        }
        ServerLevel nightmare = server.getLevel(NightmareWorldConstants.NIGHTMARE_LEVEL);
        if (nightmare == null) {
            player.displayClientMessage(ZzzText.literal("Unable to access the Nightmare World dimension"), true);
            return;
        }
        if (!ensureBaseGenerated(nightmare)) {
            player.displayClientMessage(ZzzText.literal("Failed to generate the Nightmare Base structure"), true);
            return;
        }
        // Runs after the base is generated, so a failure here leaves the base in place but keeps
        // the player where they are.
        if (!BattleStructureManager.ensureGenerated(nightmare)) {
            player.displayClientMessage(ZzzText.literal("Failed to generate the battle structure"), true);
            return;
        }
        NightmareBaseState base = NightmareBaseState.get(nightmare);
        // Starting from the stored spawn, the search returns it unchanged while it is still
        // standable and otherwise moves to the nearest safe spot.
        BlockPos spawn = findSafeSpawnInsideBase(nightmare, base.min(), base.max(), base.spawn());
        player.teleportTo(nightmare, spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D, 0.0F, 0.0F);
        // Clearing velocity and fall distance stops momentum or fall damage carrying over from the
        // old dimension; hurtMarked makes the server send the new motion to the client.
        player.setDeltaMovement(Vec3.ZERO);
        player.resetFallDistance();
        player.hurtMarked = true;
    }

    /**
     * Always lands at the fixed point (-2, 226, -2) in the Dream level, with no safety search.
     */
    public static void returnToDream(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        ServerLevel dream = server == null ? null : server.getLevel(DreamTransitionConstants.DREAM_LEVEL);
        if (dream == null) {
            player.displayClientMessage(ZzzText.literal("Unable to access the Dream dimension"), true);
            return;
        }
        // Load the destination chunk before teleporting.
        dream.getChunk(Mth.floor(-2.0D) >> 4, Mth.floor(-2.0D) >> 4);
        // The preload above computes chunk -1 on both axes (-2 >> 4 is -1), which is the chunk
        // holding x and z of -2.
        player.teleportTo(dream, -2.0D, 226.0D, -2.0D, 0.0F, 0.0F);
        player.setDeltaMovement(Vec3.ZERO);
        player.resetFallDistance();
        player.hurtMarked = true;
    }

    /**
     * Lowest priority runs after other listeners, so this FAIL is the final answer and blocks
     * every natural spawn position anywhere in the Nightmare level, not only inside the base.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onMobSpawnPositionCheck(MobSpawnEvent.PositionCheck event) {
        if (event.getLevel() instanceof ServerLevel level && level.dimension().equals(
                NightmareWorldConstants.NIGHTMARE_LEVEL)) {
            event.setResult(MobSpawnEvent.PositionCheck.Result.FAIL);
        }
    }

    /**
     * Canceling leaves the protected block in place.
     */
    @SubscribeEvent
    public static void onBreakBlock(BlockEvent.BreakEvent event) {
        if (isProtectedBaseBlock(event.getLevel(), event.getPos())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlaceBlock(BlockEvent.EntityPlaceEvent event) {
        if (isProtectedBaseBlock(event.getLevel(), event.getPos())) {
            event.setCanceled(true);
        }
    }

    /**
     * Simulated events only ask what a tool would do, so only real modifications are canceled.
     */
    @SubscribeEvent
    public static void onToolModifyBlock(BlockEvent.BlockToolModificationEvent event) {
        if (!event.isSimulated() && isProtectedBaseBlock(event.getLevel(), event.getPos())) {
            event.setCanceled(true);
        }
    }

    /**
     * Stops fluids from turning protected positions into other blocks.
     */
    @SubscribeEvent
    public static void onFluidPlaceBlock(BlockEvent.FluidPlaceBlockEvent event) {
        if (isProtectedBaseBlock(event.getLevel(), event.getPos())) {
            event.setCanceled(true);
        }
    }

    /**
     * Protected farmland stays farmland when walked or landed on.
     */
    @SubscribeEvent
    public static void onFarmlandTrample(BlockEvent.FarmlandTrampleEvent event) {
        if (isProtectedBaseBlock(event.getLevel(), event.getPos())) {
            event.setCanceled(true);
        }
    }

    /**
     * Portals cannot form on protected positions.
     */
    @SubscribeEvent
    public static void onPortalSpawn(BlockEvent.PortalSpawnEvent event) {
        if (isProtectedBaseBlock(event.getLevel(), event.getPos())) {
            event.setCanceled(true);
        }
    }

    /**
     * The explosion still happens; protected positions are only removed from its block list, so
     * unprotected blocks in the blast still break.
     */
    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (event.getLevel() instanceof ServerLevel level && level.dimension().equals(
                NightmareWorldConstants.NIGHTMARE_LEVEL)) {
            event.getAffectedBlocks().removeIf(pos -> isProtectedBaseBlock(level, pos));
        }
    }

    /**
     * If the saved base matches the current template, only strips leftover structure blocks;
     * otherwise places the template and records its protected blocks and spawn.
     */
    private static boolean ensureBaseGenerated(ServerLevel level) {
        NightmareBaseState base = NightmareBaseState.get(level);
        Optional<StructureTemplate> optionalTemplate = level.getStructureManager().get(
                NightmareWorldConstants.NIGHTMARE_BASE_STRUCTURE);
        if (optionalTemplate.isEmpty()) {
            KamenRiderZzzMod.LOGGER.warn("Nightmare base structure {} was not found",
                    NightmareWorldConstants.NIGHTMARE_BASE_STRUCTURE);
            return false;
        }
        StructureTemplate template = optionalTemplate.get();
        // Origin depends only on the template size, so the same template always maps to the same
        // bounds.
        Vec3i size = template.getSize();
        BlockPos origin = centeredOrigin(size);
        // Saved state already covers this origin and size, so nothing is placed again.
        if (base.matchesTemplate(origin, size)) {
            removeStructureBlocks(level, base);
            return true;
        }

        BlockPos min = origin;
        // Bounds are inclusive: a width of 31 starting at x -15 ends at x 15.
        BlockPos max = origin.offset(size.getX() - 1, size.getY() - 1, size.getZ() - 1);
        // Chunks are loaded before placement so the template writes into loaded chunks.
        loadBaseChunks(level, min, max);
        // The recorder processor fills this set as the template places its blocks.
        Set<BlockPos> protectedBlocks = new HashSet<>();
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .setMirror(Mirror.NONE)
                .setRotation(Rotation.NONE)
                // Skip template entities when the base was generated before.
                .setIgnoreEntities(base.isGenerated())
                .addProcessor(new NightmareBaseProtectionRecorder(protectedBlocks));
        boolean placed;
        // While set, protection checks made during block writes return false; the finally resets
        // it even if placement throws.
        basePlacementInProgress = true;
        try {
            placed = template.placeInWorld(level, origin, origin, settings, level.getRandom(), Block.UPDATE_ALL);
        } finally {
            basePlacementInProgress = false;
        }
        // No state is saved on failure, so the next call retries the whole placement.
        if (!placed) {
            return false;
        }

        // Integer midpoint of the bounds at y 226; bounds -15..15 give 0.
        BlockPos preferred = new BlockPos(
                (min.getX() + max.getX()) / 2,
                226,
                (min.getZ() + max.getZ()) / 2);
        BlockPos spawn = findSafeSpawnInsideBase(level, min, max, preferred);
        // Bounds, spawn and protected set are saved together only after a successful placement.
        base.markGenerated(origin, spawn, min, max, protectedBlocks);
        refreshBaseLighting(level, min, max);
        KamenRiderZzzMod.LOGGER.info("Generated nightmare base {} at {}, spawn {}, bounds {} -> {}",
                NightmareWorldConstants.NIGHTMARE_BASE_STRUCTURE, origin, spawn, min, max);
        return true;
    }

    /**
     * Clears structure blocks left inside the base. Each one is unprotected before it is replaced,
     * so the stored set never keeps a position that has become air.
     */
    private static void removeStructureBlocks(ServerLevel level, NightmareBaseState base) {
        basePlacementInProgress = true;
        try {
            // Strip leftover structure blocks within the inclusive base bounds.
            for (BlockPos pos : BlockPos.betweenClosed(base.min(), base.max())) {
                // betweenClosed reuses one mutable position, so a fixed copy is taken before it is
                // stored or compared.
                BlockPos immutable = pos.immutable();
                if (level.getBlockState(immutable).is(Blocks.STRUCTURE_BLOCK)) {
                    base.unprotect(immutable);
                    level.setBlock(immutable, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        } finally {
            basePlacementInProgress = false;
        }
    }

    /**
     * Centers the template on x and z 0 and vertically on y 226, using floorDiv; a size of (31,
     * 20, 31) gives origin (-15, 216, -15).
     */
    private static BlockPos centeredOrigin(Vec3i size) {
        return new BlockPos(
                -Math.floorDiv(size.getX(), 2),
                226 - Math.floorDiv(size.getY(), 2),
                -Math.floorDiv(size.getZ(), 2));
    }

    /**
     * Inclusive chunk range; each block coordinate maps to its chunk by a 4-bit shift.
     */
    private static void loadBaseChunks(ServerLevel level, BlockPos min, BlockPos max) {
        ChunkPos minChunk = new ChunkPos(min);
        ChunkPos maxChunk = new ChunkPos(max);
        for (int chunkX = minChunk.x; chunkX <= maxChunk.x; chunkX++) {
            for (int chunkZ = minChunk.z; chunkZ <= maxChunk.z; chunkZ++) {
                level.getChunk(chunkX, chunkZ);
            }
        }
    }

    /**
     * Searches square rings of growing radius around the clamped center, and checks every height
     * in a ring before moving outward, so a nearer column always wins over a farther one. A spot
     * needs feet and head free of collision and fluid and a floor with a sturdy top face; if none
     * is found, the clamped center is returned without any check.
     */
    private static BlockPos findSafeSpawnInsideBase(ServerLevel level, BlockPos min, BlockPos max, BlockPos preferred) {
        int centerX = Mth.clamp(preferred.getX(), min.getX(), max.getX());
        int centerZ = Mth.clamp(preferred.getZ(), min.getZ(), max.getZ());
        // Feet stay at least one block inside the vertical bounds, so both the floor and the head
        // can lie within the base.
        int centerY = Mth.clamp(preferred.getY(), min.getY() + 1, max.getY() - 1);
        // The larger of the two spans lets the rings reach every column from any clamped center.
        int maxHorizontal = Math.max(max.getX() - min.getX(), max.getZ() - min.getZ());
        int maxVertical = Math.max(centerY - min.getY(), max.getY() - centerY);

        for (int horizontal = 0; horizontal <= maxHorizontal; horizontal++) {
            for (int vertical = 0; vertical <= maxVertical; vertical++) {
                // Check the center level first, then the levels below and above it.
                for (int sign = vertical == 0 ? 0 : -1; sign <= 1; sign += 2) {
                    int y = vertical == 0 ? centerY : centerY + vertical * sign;
                    // A height at either bound would put the floor or the head outside the base.
                    if (y <= min.getY() || y >= max.getY()) {
                        continue;
                    }
                    for (int dx = -horizontal; dx <= horizontal; dx++) {
                        for (int dz = -horizontal; dz <= horizontal; dz++) {
                            // Radius 1 visits 8 positions and radius 2 visits 16, each ring
                            // checked once.
                            if (Math.abs(dx) != horizontal && Math.abs(dz) != horizontal) {
                                continue; // Only the outer rectangular ring is new.
                            }
                            BlockPos feet = new BlockPos(centerX + dx, y, centerZ + dz);
                            if (!contains(min, max, feet) || !contains(min, max, feet.above())) {
                                continue;
                            }
                            BlockState feetState = level.getBlockState(feet);
                            BlockState headState = level.getBlockState(feet.above());
                            BlockPos floor = feet.below();
                            BlockState floorState = level.getBlockState(floor);
                            if (feetState.getCollisionShape(level, feet).isEmpty()
                                    && feetState.getFluidState().isEmpty()
                                    && headState.getCollisionShape(level, feet.above()).isEmpty()
                                    && headState.getFluidState().isEmpty()
                                    && floorState.isFaceSturdy(level, floor, Direction.UP)) {
                                return feet;
                            }
                        }
                    }
                    // Leaves after the single center-level pass.
                    if (vertical == 0) {
                        break;
                    }
                }
            }
        }
        // Unchecked fallback: the player may land inside blocks.
        return new BlockPos(centerX, centerY, centerZ);
    }

    /**
     * Inclusive on every axis.
     */
    private static boolean contains(BlockPos min, BlockPos max, BlockPos pos) {
        return pos.getX() >= min.getX() && pos.getX() <= max.getX()
                && pos.getY() >= min.getY() && pos.getY() <= max.getY()
                && pos.getZ() >= min.getZ() && pos.getZ() <= max.getZ();
    }

    /**
     * Queues light checks for each light-emitting block and its six neighbors, then propagates
     * sources chunk by chunk and schedules the light engine to run.
     */
    private static void refreshBaseLighting(ServerLevel level, BlockPos min, BlockPos max) {
        ThreadedLevelLightEngine lightEngine = level.getChunkSource().getLightEngine();
        for (BlockPos mutable : BlockPos.betweenClosed(min, max)) {
            BlockPos pos = mutable.immutable();
            if (level.getBlockState(pos).getLightEmission() > 0) {
                lightEngine.checkBlock(pos);
                for (Direction direction : Direction.values()) {
                    lightEngine.checkBlock(pos.relative(direction));
                }
            }
        }
        // Propagate light sources in every chunk covered by the base.
        ChunkPos minChunk = new ChunkPos(min);
        ChunkPos maxChunk = new ChunkPos(max);
        for (int chunkX = minChunk.x; chunkX <= maxChunk.x; chunkX++) {
            for (int chunkZ = minChunk.z; chunkZ <= maxChunk.z; chunkZ++) {
                lightEngine.propagateLightSources(new ChunkPos(chunkX, chunkZ));
            }
        }
        lightEngine.tryScheduleUpdate();
    }

    /**
     * Returns false while placement or an internal edit is running, and for any level other than
     * the server-side Nightmare level. Light blocks are never protected, and their stored
     * protection is dropped as a side effect.
     */
    public static boolean isProtectedBaseBlock(LevelAccessor levelAccessor, BlockPos pos) {
        if (baseInternalMutationDepth != 0 || basePlacementInProgress || !(levelAccessor instanceof ServerLevel level)
                || !level.dimension().equals(NightmareWorldConstants.NIGHTMARE_LEVEL)) {
            return false;
        }
        NightmareBaseState base = NightmareBaseState.get(level);
        // Light blocks are never protected; drop any stored protection for them.
        if (level.getBlockState(pos).is(Blocks.LIGHT)) {
            base.unprotect(pos);
            return false;
        }
        return base.protects(pos);
    }

    /**
     * Checks the saved bounds only; it ignores the protected set and both suspension fields.
     */
    public static boolean isInsideBase(LevelAccessor levelAccessor, BlockPos pos) {
        return levelAccessor instanceof ServerLevel level
                && level.dimension().equals(NightmareWorldConstants.NIGHTMARE_LEVEL)
                && NightmareBaseState.get(level).contains(pos);
    }

    /**
     * Callers wrap their own base edits in begin and end calls, and these may nest.
     */
    public static void beginBaseInternalMutation() {
        baseInternalMutationDepth++;
    }

    /**
     * Extra end calls are ignored, so unbalanced ends cannot push the depth below zero.
     */
    public static void endBaseInternalMutation() {
        if (baseInternalMutationDepth > 0) {
            baseInternalMutationDepth--;
        }
    }
}
