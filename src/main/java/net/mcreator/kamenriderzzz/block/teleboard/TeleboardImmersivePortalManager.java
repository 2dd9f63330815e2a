/*
 * Turns a vertical group of blue stained glass near a Tele-Board block into a cluster of Immersive
 * Portals that lead to chosen coordinates in the same dimension, and tears that cluster down
 * again. openScreen sends the board's remembered target to the client. createPortal checks the
 * target, finds the best nearby glass group, spawns four portals, replaces the glass with air and
 * stores all of it on the board's block entity, so that cancelPortal or tick expiry can later
 * discard the portals and put the glass back. A separate path moves server-controlled motorcycles
 * through these portals directly. Static maps, shared by all levels, hold motorcycle cooldowns,
 * recent approaches and per-player client-teleport suppressions. Every portal gets a tag built
 * from the dimension and the board position, and tagged lookups rely on that tag.
 */
package net.mcreator.kamenriderzzz.block.teleboard;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.bike.MotorcycleEntity;
import net.mcreator.kamenriderzzz.block.TeleboardBlock;
import net.mcreator.kamenriderzzz.block.entity.TeleboardTileEntity;
import net.mcreator.kamenriderzzz.item.phone.PhoneReturnPortalManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.world.Indream.DreamTransitionManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import qouteall.imm_ptl.core.McHelper;
import qouteall.imm_ptl.core.api.PortalAPI;
import qouteall.imm_ptl.core.collision.PortalCollisionHandler;
import qouteall.imm_ptl.core.ducks.IEEntity;
import qouteall.imm_ptl.core.portal.Portal;
import qouteall.imm_ptl.core.portal.shape.SpecialFlatPortalShape;
import qouteall.q_misc_util.my_util.Mesh2D;

public final class TeleboardImmersivePortalManager {
    /**
     * Half the side of the cube scanned around the board, so 11×11×11 = 1331 positions are
     * checked.
     */
    private static final int SEARCH_RADIUS = 5; // 5 block radius
    /**
     * The flood fill skips any neighbor farther than this many blocks from its seed, measured as
     * the larger of the in-plane horizontal offset and the vertical offset.
     */
    private static final int MAX_PORTAL_SPAN = 64;
    /**
     * A connected group with more blocks than this is dropped entirely rather than cut down.
     */
    private static final int MAX_PORTAL_PANES = 4096;
    /**
     * Lifetime added to the creation game time to give the expiry checked in tick; 400 ticks is 20
     * seconds at the normal 20 ticks per second.
     */
    private static final int PORTAL_LIFETIME_TICKS = 400;
    /**
     * A squared distance, so the player must be within 8 blocks of the board's center.
     */
    private static final double MAX_USE_DISTANCE_SQR = 64.0;
    private static final int MOTORCYCLE_TELEPORT_COOLDOWN_TICKS = 8;
    /**
     * How long a sighting "in front of a portal" stays valid for the paused-crossing rule in
     * tryTeleportServerControlledMotorcycle.
     */
    private static final int MOTORCYCLE_APPROACH_MEMORY_TICKS = 40;
    /**
     * Window during which a client-reported motorcycle teleport through the same portal is
     * suppressed after the server has already moved the bike.
     */
    private static final int CLIENT_TELEPORT_SUPPRESSION_TICKS = 40;
    /**
     * Marks Tele-Board portals; portalTag appends the dimension id and the packed board position.
     */
    private static final String PORTAL_TAG_PREFIX = "kamen_rider_zzz:teleboard:";

    /**
     * Keyed by motorcycle UUID and holding the game time of its last server-side portal teleport.
     */
    private static final Map<UUID, Long> motorcycleTeleportCooldowns = new HashMap<>();
    /**
     * Keyed by motorcycle UUID; holds the latest portal the bike came within 2 blocks of without
     * crossing it.
     */
    private static final Map<UUID, PortalApproach> motorcyclePortalApproaches = new HashMap<>();
    /**
     * Keyed by player UUID rather than motorcycle UUID, because the client teleport check is made
     * per player.
     */
    private static final Map<UUID, SuppressedClientTeleport> suppressedClientTeleports = new HashMap<>();

    private TeleboardImmersivePortalManager() {
    }

    public static void openScreen(ServerPlayer player, BlockPos boardPos) {
        if (!isUsableBoard(player, boardPos)) {
            return;
        }
        // The player's own position is the default target when the board has no stored target.
        double targetX = player.getX();
        double targetY = player.getY();
        double targetZ = player.getZ();
        if (player.level().getBlockEntity(boardPos) instanceof TeleboardTileEntity teleboard
                && teleboard.hasLastTarget()) {
            targetX = teleboard.getLastTargetX();
            targetY = teleboard.getLastTargetY();
            targetZ = teleboard.getLastTargetZ();
        }
        PacketDistributor.sendToPlayer(player, new TeleboardOpenScreenPacket(boardPos, targetX, targetY, targetZ));
    }

    /**
     * Steps run in a fixed order: reject bad input, close any existing portals, locate the glass,
     * check height, then spawn and record. Any failure after spawning rolls back both the portals
     * and the glass.
     */
    public static void createPortal(Player player, BlockPos boardPos, double targetX, double targetY, double targetZ) {
        if (!(player instanceof ServerPlayer serverPlayer) || !(serverPlayer.level() instanceof ServerLevel level)
                || !isUsableBoard(serverPlayer, boardPos)) {
            return;
        }
        if (!Double.isFinite(targetX) || !Double.isFinite(targetY) || !Double.isFinite(targetZ)
                || Math.abs(targetX) > 2.9999984E7
                || Math.abs(targetZ) > 2.9999984E7) {
            serverPlayer.displayClientMessage(ZzzText.literal("Invalid destination coordinates"), true);
            return;
        }
        // Cancelling first restores the glass of the old portal, so the same rectangle can be
        // found again by the search below.
        if (level.getBlockEntity(boardPos) instanceof TeleboardTileEntity teleboard && teleboard.hasActivePortal()) {
            cancelPortal(level, boardPos, false, null);
        }
        PhoneReturnPortalManager.closeForTeleboardOverride(level, boardPos);

        PaneRectangle paneRectangle = findBestPaneRectangle(level, boardPos);
        if (paneRectangle == null) {
            serverPlayer.displayClientMessage(ZzzText.literal(
                    "No complete vertical blue stained-glass rectangle was found within " + SEARCH_RADIUS + " blocks of the Teleport Board"), true);
            return;
        }
        // The portal's full height must fit at the destination: with height 3 and targetY 64.7 the
        // opening spans Y 64 to 67, and 67 must not exceed the max build height.
        int destinationMinY = (int) Math.floor(targetY);
        if (destinationMinY < level.getMinBuildHeight()
                || destinationMinY + paneRectangle.height() > level.getMaxBuildHeight()) {
            serverPlayer.displayClientMessage(ZzzText.literal(
                    "The destination Y coordinate is outside the world height"), true);
            return;
        }

        BlockPos targetBase = BlockPos.containing(targetX, targetY, targetZ);
        // Centers the destination on the block column: target (10.3, 64.7, -5.2) with height 3
        // gives (10.5, 65.5, -5.5).
        Vec3 destinationCenter = new Vec3(
                Math.floor(targetX) + 0.5,
                destinationMinY + paneRectangle.height() / 2.0,
                Math.floor(targetZ) + 0.5);
        String portalTag = portalTag(level, boardPos);

        // Declared outside the try so the catch block can discard whatever portals were added to
        // it.
        List<Portal> portals = new ArrayList<>();
        try {
            // Load the destination chunk before spawning the portals.
            level.getChunkAt(targetBase);
            portals.addAll(spawnPortalCluster(level, paneRectangle, destinationCenter, portalTag));
            // Every glass block inside the rectangle becomes air through the same
            // DreamTransitionManager wrapper that restorePanes uses to put the glass back.
            DreamTransitionManager.runWithDreamBaseInternalMutation(() -> {
                for (BlockPos panePosition : paneRectangle.positions()) {
                    level.setBlock(panePosition, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
            });
            // Board data is stored only if the block entity still exists; if it is gone, nothing
            // could cancel the portals later, so they are undone at once.
            if (level.getBlockEntity(boardPos) instanceof TeleboardTileEntity teleboard) {
                teleboard.setPortalData(
                        paneRectangle.positions(),
                        portals.stream().map(Entity::getUUID).toList(),
                        targetBase,
                        targetX,
                        targetY,
                        targetZ,
                        level.getGameTime() + PORTAL_LIFETIME_TICKS);
                serverPlayer.displayClientMessage(ZzzText.literal("Portal created"), true);
            } else {
                removePortals(portals);
                restorePanes(level, paneRectangle.positions());
            }
        } catch (RuntimeException exception) {
            removePortals(portals);
            restorePanes(level, paneRectangle.positions());
            serverPlayer.displayClientMessage(ZzzText.literal(
                    "Failed to create portal: %s", exception.getClass().getSimpleName()), true);
        }
    }

    /**
     * Entry point for a player at the board; it rechecks range and block type before touching
     * anything.
     */
    public static void cancelPortal(ServerPlayer player, BlockPos boardPos, boolean sendFeedback) {
        if (!(player.level() instanceof ServerLevel level) || !isUsableBoard(player, boardPos)) {
            return;
        }
        // Undo an active Phone portal override first; only fall back to the Teleboard portal otherwise.
        if (PhoneReturnPortalManager.closeForTeleboardOverride(level, boardPos)) {
            if (sendFeedback) {
                player.displayClientMessage(ZzzText.literal("Portal cancelled"), true);
            }
            return;
        }
        cancelPortal(level, boardPos, sendFeedback, player);
    }

    /**
     * Cancels active Teleboard portals of boards near the given pane anchor. Does not call
     * {@link PhoneReturnPortalManager#closeForTeleboardOverride}.
     */
    public static void cancelForPhoneOverride(ServerLevel level, BlockPos paneAnchor) {
        // Scans a 17×17×17 cube (4913 positions) around the anchor for boards with a live portal.
        int radius = 8;
        BlockPos minimum = paneAnchor.offset(-radius, -radius, -radius);
        BlockPos maximum = paneAnchor.offset(radius, radius, radius);
        for (BlockPos candidate : BlockPos.betweenClosed(minimum, maximum)) {
            if (level.getBlockEntity(candidate) instanceof TeleboardTileEntity board
                    && board.hasActivePortal()) {
                cancelPortal(level, candidate.immutable(), false, null);
            }
        }
    }

    /**
     * Core teardown used by the player path, expiry, the Phone override and portal replacement.
     * feedbackTarget may be null, and messages are sent only when it is set and sendFeedback is
     * true.
     */
    public static void cancelPortal(ServerLevel level, BlockPos boardPos, boolean sendFeedback,
            @Nullable Player feedbackTarget) {
        if (!(level.getBlockEntity(boardPos) instanceof TeleboardTileEntity teleboard)
                || !teleboard.hasActivePortal()) {
            if (sendFeedback && feedbackTarget != null) {
                feedbackTarget.displayClientMessage(ZzzText.literal("There is no active portal"), true);
            }
            return;
        }

        BlockPos targetBase = teleboard.getPortalTargetBase();
        if (targetBase != null) {
            // Loads the destination chunk before the lookups so the portals spawned there can be
            // found.
            level.getChunkAt(targetBase);
        }
        // Collects the UUIDs already discarded, so the tag sweeps below do not discard the same
        // portal twice.
        Set<UUID> removedPortalIds = new HashSet<>();
        for (UUID portalId : teleboard.getPortalEntityIds()) {
            Entity entity = level.getEntity(portalId);
            if (entity instanceof Portal portal) {
                removedPortalIds.add(portalId);
                portal.discard();
            }
        }
        // Also remove portals carrying this board's tag around the source and target bases.
        String portalTag = portalTag(level, boardPos);
        // The tag sweep catches portals whose UUIDs were not recorded. It covers a box reaching 17
        // blocks past the board, which is enough for the whole 5-block search area plus the
        // rectangle span near it.
        removeTaggedPortals(level, new AABB(boardPos).inflate(17.0), portalTag, removedPortalIds);
        if (targetBase != null) {
            removeTaggedPortals(level, new AABB(targetBase).inflate(16.0), portalTag, removedPortalIds);
        }
        // The glass is restored and the data cleared only after all portals are gone; clearing
        // first would lose the pane positions.
        restorePanes(level, teleboard.getPortalPanePositions());
        teleboard.clearPortalData();
        if (sendFeedback && feedbackTarget != null) {
            feedbackTarget.displayClientMessage(ZzzText.literal("Portal cancelled"), true);
        }
    }

    public static void tick(ServerLevel level, BlockPos boardPos, TeleboardTileEntity teleboard) {
        if (!teleboard.hasActivePortal()) {
            return;
        }
        // An expiry of 0 or less means the portal never times out.
        if (teleboard.getPortalExpireGameTime() > 0L && level.getGameTime() >= teleboard.getPortalExpireGameTime()) {
            cancelPortal(level, boardPos, false, null);
        }
    }

    /**
     * Returns true only when the motorcycle was moved through a Tele-Board portal this tick. The
     * rider's eye position, not the bike root, is tested against each portal plane, and the bike's
     * move for this tick is applied to that eye position backwards to get the starting point.
     */
    public static boolean tryTeleportServerControlledMotorcycle(MotorcycleEntity motorcycle,
            Vec3 rootBeforeTravel, Vec3 rootAfterTravel) {
        if (!(motorcycle.level() instanceof ServerLevel level)
                || !(motorcycle.getControllingPassenger() instanceof ServerPlayer serverPlayer)) {
            return false;
        }
        long gameTime = level.getGameTime();
        // Pruning runs only on ticks where the game time is a multiple of 100, so entries can
        // outlive their windows by up to 100 ticks; the explicit time checks below still apply.
        if (gameTime % 100L == 0L) {
            // Periodically prune stale entries.
            motorcycleTeleportCooldowns.entrySet().removeIf(entry ->
                    gameTime - entry.getValue() > MOTORCYCLE_TELEPORT_COOLDOWN_TICKS);
            motorcyclePortalApproaches.entrySet().removeIf(entry ->
                    gameTime - entry.getValue().gameTime() > MOTORCYCLE_APPROACH_MEMORY_TICKS);
            suppressedClientTeleports.entrySet().removeIf(entry ->
                    gameTime - entry.getValue().gameTime() > CLIENT_TELEPORT_SUPPRESSION_TICKS);
        }
        Long lastTeleportTime = motorcycleTeleportCooldowns.get(motorcycle.getUUID());
        if (lastTeleportTime != null && gameTime - lastTeleportTime < MOTORCYCLE_TELEPORT_COOLDOWN_TICKS) {
            return false;
        }

        Vec3 beforeCurrentMove = rootAfterTravel.subtract(rootBeforeTravel);
        Vec3 afterRider = motorcycle.getPassengerRidingPosition(serverPlayer).add(McHelper.getEyeOffset(serverPlayer));
        Vec3 beforeRider = afterRider.subtract(beforeCurrentMove);
        // A move longer than √20 ≈ 4.47 blocks in one tick is treated as something other than
        // normal driving and is never turned into a portal crossing.
        if (beforeRider.distanceToSqr(afterRider) > 20.0) {
            return false;
        }

        PortalApproach memory = motorcyclePortalApproaches.get(motorcycle.getUUID());
        PortalApproach newApproach = null;
        // The box spans the rider's path, enlarged by 2 blocks, so portals the rider is
        // approaching are found as well.
        AABB sweptBox = new AABB(beforeRider, afterRider).inflate(2.0);
        List<Portal> nearbyTeleboardPortals = level.getEntitiesOfClass(Portal.class, sweptBox, candidate ->
                candidate.portalTag != null && candidate.portalTag.startsWith(PORTAL_TAG_PREFIX));
        for (Portal portal : nearbyTeleboardPortals) {
            double beforeDistance = portal.getDistanceToPlane(beforeRider);
            double afterDistance = portal.getDistanceToPlane(afterRider);
            // The signed distance is positive in front of the plane. A normal crossing starts in
            // front, beyond a 1.0e-4 tolerance, and ends on or behind the plane.
            boolean normalCrossing = beforeDistance > 1.0e-4 && afterDistance <= 1.0e-4;
            // Also accepts a rider now behind the plane of a portal remembered as approached
            // within the last 40 ticks; this covers a bike that stopped right at the opening and
            // crossed on a later tick.
            boolean pausedBehindOpening = memory != null
                    && memory.portalId().equals(portal.getUUID())
                    && gameTime - memory.gameTime() <= MOTORCYCLE_APPROACH_MEMORY_TICKS
                    && afterDistance < -1.0e-4;
            if (!normalCrossing && !pausedBehindOpening) {
                // Candidates 0 to 2 blocks in front are remembered as an approach; with several
                // such portals the last one in the list wins.
                if (afterDistance > 0.0 && afterDistance < 2.0) {
                    newApproach = new PortalApproach(portal.getUUID(), gameTime);
                }
                continue;
            }
            if (!portal.canTeleportEntity(serverPlayer)) {
                continue;
            }

            Vec3 crossingPoint;
            if (normalCrossing) {
                double denominator = beforeDistance - afterDistance;
                if (denominator <= 1.0e-8) {
                    continue;
                }
                // Linear interpolation along the path: a start distance of 0.6 and an end distance
                // of -0.2 give progress 0.6 / 0.8 = 0.75.
                double progress = beforeDistance / denominator;
                crossingPoint = beforeRider.add(afterRider.subtract(beforeRider).scale(progress));
            } else {
                crossingPoint = portal.getPointProjectedToPlane(afterRider);
            }

            Vec3 crossingLocal = portal.transformFromWorldToPortalLocal(crossingPoint);
            // The opening is widened by half the bike's width plus 0.1, and by 0.25 vertically: a
            // 3-wide portal and a 1.0-wide bike accept |x| up to 2.1.
            double acceptedHalfWidth = portal.getWidth() * 0.5 + motorcycle.getBbWidth() * 0.5 + 0.1;
            double acceptedHalfHeight = portal.getHeight() * 0.5 + 0.25;
            if (Math.abs(crossingLocal.x) > acceptedHalfWidth
                    || Math.abs(crossingLocal.y) > acceptedHalfHeight) {
                continue;
            }

            // The velocity is rotated without scaling, while the rider's eye position is mapped
            // through the full portal transform, and the root is rebuilt from the transformed
            // rider-to-root offset.
            Vec3 destinationVelocity = portal.transformLocalVecNonScale(motorcycle.getDeltaMovement());
            Vec3 destinationRider = portal.transformPoint(afterRider);
            Vec3 riderLocalToRoot = rootAfterTravel.subtract(afterRider);
            Vec3 destinationRoot = destinationRider.add(portal.transformLocalVec(riderLocalToRoot));

            // All three maps are updated before the move: a new cooldown starts, the approach is
            // cleared, and the client's own teleport report through this portal is suppressed.
            motorcycleTeleportCooldowns.put(motorcycle.getUUID(), gameTime);
            motorcyclePortalApproaches.remove(motorcycle.getUUID());
            suppressedClientTeleports.put(serverPlayer.getUUID(),
                    new SuppressedClientTeleport(portal.getUUID(), gameTime));
            // Set the position directly and then re-seat the rider on the motorcycle.
            McHelper.setPosAndLastTickPos(motorcycle, destinationRoot, destinationRoot);
            motorcycle.setDeltaMovement(destinationVelocity);
            motorcycle.positionRider(serverPlayer);
            // The connection's position is reset after the rider is re-seated, and the packet then
            // gives the client the bike's new coordinates.
            serverPlayer.connection.resetPosition();
            PacketDistributor.sendToPlayer(serverPlayer, new TeleboardMotorcycleTeleportPacket(
                    motorcycle.getId(), motorcycle.getX(), motorcycle.getY(), motorcycle.getZ()));
            portal.onEntityTeleportedOnServer(motorcycle);
            motorcycle.resetMovementHistoryAfterTeleport();
            // Only the first portal that passes all checks is used.
            return true;
        }
        if (newApproach != null) {
            // Remember the approach so a crossing after a pause is still detected.
            motorcyclePortalApproaches.put(motorcycle.getUUID(), newApproach);
        }
        return false;
    }

    /**
     * On the server, clears the motorcycle's Immersive Portals collision state when it is touching
     * a Tele-Board portal.
     */
    public static void prepareServerControlledMotorcycleTravel(MotorcycleEntity motorcycle) {
        // This runs only on the server; the client keeps its own collision handling.
        if (motorcycle.level().isClientSide()) {
            return;
        }
        IEEntity exactEntity = (IEEntity) motorcycle;
        PortalCollisionHandler handler = exactEntity.ip_getPortalCollisionHandler();
        if (handler == null) {
            return;
        }
        // Any colliding portal with the Tele-Board prefix clears the whole colliding state,
        // because the server moves the bike through these portals itself.
        boolean clearFromCollidingSet = handler.getCollidingPortals().stream().anyMatch(portal ->
                portal.portalTag != null && portal.portalTag.startsWith(PORTAL_TAG_PREFIX));
        if (clearFromCollidingSet) {
            exactEntity.ip_clearCollidingPortal();
        }
    }

    /**
     * Whether a client teleport of a motorcycle rider went through a Tele-Board portal in the given
     * source dimension.
     */
    public static boolean isTeleboardMotorcycleClientTeleport(ServerPlayer player, ResourceKey<Level> fromDimension,
            UUID portalId) {
        // Only riders of a MotorcycleEntity qualify, and an unknown source dimension or portal
        // UUID gives false.
        if (!(player.getVehicle() instanceof MotorcycleEntity)) {
            return false;
        }
        ServerLevel fromLevel = player.server.getLevel(fromDimension);
        if (fromLevel == null) {
            return false;
        }
        Entity portalEntity = fromLevel.getEntity(portalId);
        return portalEntity instanceof Portal portal
                && portal.portalTag != null
                && portal.portalTag.startsWith(PORTAL_TAG_PREFIX);
    }

    public static boolean shouldSuppressClientMotorcycleTeleport(ServerPlayer player, UUID sourcePortalId) {
        SuppressedClientTeleport suppression = suppressedClientTeleports.get(player.getUUID());
        // Suppression applies only to the exact portal recorded when the server moved the bike.
        if (suppression == null || !suppression.portalId().equals(sourcePortalId)) {
            return false;
        }
        long elapsed = player.level().getGameTime() - suppression.gameTime();
        // A negative elapsed time can happen because the stored time came from another level's
        // clock; it counts as stale, as does anything older than 40 ticks, and the entry is
        // dropped.
        if (elapsed < 0 || elapsed > CLIENT_TELEPORT_SUPPRESSION_TICKS) {
            suppressedClientTeleports.remove(player.getUUID());
            return false;
        }
        return player.getVehicle() instanceof MotorcycleEntity;
    }

    private static boolean isUsableBoard(ServerPlayer player, BlockPos boardPos) {
        // hasChunkAt is checked first so an unloaded board position is never loaded just to read
        // its block.
        return player.level().hasChunkAt(boardPos)
                && player.level().getBlockState(boardPos).getBlock() instanceof TeleboardBlock
                && player.distanceToSqr(Vec3.atCenterOf(boardPos)) <= MAX_USE_DISTANCE_SQR;
    }

    /**
     * Spawns four portals: the source and its flipped copy give both faces at the glass, and their
     * reverse copies give both faces at the destination, so the opening can be crossed in either
     * direction. Nothing is spawned until all four objects are built.
     */
    private static List<Portal> spawnPortalCluster(ServerLevel level, PaneRectangle paneRectangle,
            Vec3 destinationCenter, String portalTag) {
        Portal source = Portal.ENTITY_TYPE.create(level);
        if (source == null) {
            throw new IllegalStateException("Portal entity is unavailable");
        }
        source.setOriginPos(paneRectangle.center());
        // The portal's width runs along the rectangle's horizontal axis and its height along world
        // up, sized to the rectangle's bounding box.
        source.setOrientationAndSize(paneRectangle.axisW(), new Vec3(0.0, 1.0, 0.0),
                paneRectangle.width(), paneRectangle.height());
        // The mesh cuts the portal down to the actual glass blocks inside the bounding box.
        source.setPortalShape(paneRectangle.createPortalShape());
        source.setDestinationDimension(level.dimension());
        source.setDestination(destinationCenter);
        source.portalTag = portalTag;

        Portal flipped = PortalAPI.createFlippedPortal(source);
        Portal reverse = PortalAPI.createReversePortal(source);
        Portal reverseFlipped = PortalAPI.createReversePortal(flipped);

        // Spawn only after all copies exist.
        List<Portal> portals = List.of(source, flipped, reverse, reverseFlipped);
        for (Portal portal : portals) {
            // The tag is set on every copy, because cancelPortal's sweeps and the motorcycle
            // checks find these portals by tag.
            portal.portalTag = portalTag;
            PortalAPI.spawnServerEntity(portal);
        }
        return portals;
    }

    /**
     * Discards each portal that is not already removed, so a list that was already partly cleaned
     * up can be passed again.
     */
    private static void removePortals(List<Portal> portals) {
        for (Portal portal : portals) {
            if (!portal.isRemoved()) {
                portal.discard();
            }
        }
    }

    /**
     * Matches the full tag exactly, so only this board's portals are removed. Set.add returning
     * false means the UUID was already handled.
     */
    private static void removeTaggedPortals(ServerLevel level, AABB region, String portalTag, Set<UUID> alreadyRemoved) {
        for (Portal portal : level.getEntitiesOfClass(Portal.class, region, candidate ->
                portalTag.equals(candidate.portalTag))) {
            if (alreadyRemoved.add(portal.getUUID())) {
                portal.discard();
            }
        }
    }

    /**
     * Always writes blue stained glass, whatever stood there before.
     */
    private static void restorePanes(ServerLevel level, List<BlockPos> panePositions) {
        DreamTransitionManager.runWithDreamBaseInternalMutation(() -> {
            for (BlockPos position : panePositions) {
                level.setBlock(position, Blocks.BLUE_STAINED_GLASS.defaultBlockState(), Block.UPDATE_ALL);
            }
        });
    }

    @Nullable
    private static PaneRectangle findBestPaneRectangle(ServerLevel level, BlockPos boardPos) {
        Set<BlockPos> nearbyPanes = new HashSet<>();
        BlockPos min = boardPos.offset(-SEARCH_RADIUS, -SEARCH_RADIUS, -SEARCH_RADIUS);
        BlockPos max = boardPos.offset(SEARCH_RADIUS, SEARCH_RADIUS, SEARCH_RADIUS);
        for (BlockPos candidate : BlockPos.betweenClosed(min, max)) {
            // Only seeds from this cube are gathered, but the flood fill can follow glass beyond
            // it up to MAX_PORTAL_SPAN.
            if (level.getBlockState(candidate).is(Blocks.BLUE_STAINED_GLASS)) {
                nearbyPanes.add(candidate.immutable());
            }
        }

        List<PaneRectangle> rectangles = new ArrayList<>();
        collectRectangles(level, nearbyPanes, Plane.X, rectangles);
        collectRectangles(level, nearbyPanes, Plane.Z, rectangles);
        Vec3 boardCenter = Vec3.atCenterOf(boardPos);
        return rectangles.stream()
                .max(Comparator
                        .comparingInt(PaneRectangle::area)
                        .thenComparingDouble(rectangle -> -rectangle.center().distanceToSqr(boardCenter)))
                .orElse(null);
    }

    /**
     * Breadth-first flood fill that splits the nearby glass into groups connected inside one
     * vertical plane. The visited set is shared across seeds, so a group is built once even when
     * several of its blocks are seeds.
     */
    private static void collectRectangles(ServerLevel level, Set<BlockPos> nearbyPanes, Plane plane, List<PaneRectangle> output) {
        Set<BlockPos> visited = new HashSet<>();
        for (BlockPos seed : nearbyPanes) {
            if (visited.contains(seed)) {
                continue;
            }
            Set<BlockPos> component = new HashSet<>();
            // enqueued belongs to one group and stops a block from being queued twice; visited is
            // shared by all groups in this plane.
            Set<BlockPos> enqueued = new HashSet<>();
            Deque<BlockPos> queue = new ArrayDeque<>();
            queue.add(seed);
            enqueued.add(seed);
            boolean tooLarge = false;

            while (!queue.isEmpty()) {
                BlockPos current = queue.removeFirst();
                // A block is checked again on dequeue, in addition to the check made before
                // queuing.
                if (!level.getBlockState(current).is(Blocks.BLUE_STAINED_GLASS)) {
                    continue;
                }
                component.add(current.immutable());
                visited.add(current.immutable());
                // The search stops as soon as the group passes 4096 blocks, and that group is
                // skipped.
                if (component.size() > MAX_PORTAL_PANES) {
                    tooLarge = true;
                    break;
                }
                for (BlockPos neighbor : plane.neighbors(current)) {
                    if (plane.distanceAlongPlane(seed, neighbor) > MAX_PORTAL_SPAN || !enqueued.add(neighbor.immutable())) {
                        continue;
                    }
                    if (level.getBlockState(neighbor).is(Blocks.BLUE_STAINED_GLASS)) {
                        queue.addLast(neighbor.immutable());
                    }
                }
            }
            if (tooLarge) {
                continue;
            }
            // A group that passes is added even if it does not fill its bounding box; only its
            // height is checked.
            PaneRectangle rectangle = PaneRectangle.from(component, plane);
            if (rectangle != null) {
                output.add(rectangle);
            }
        }
    }

    private static String portalTag(ServerLevel level, BlockPos boardPos) {
        // A board at the same position in another dimension gets a different tag, because the
        // dimension id is part of the string.
        return PORTAL_TAG_PREFIX + level.dimension().location() + ":" + boardPos.asLong();
    }

    /**
     * X is the plane of constant X, where blocks spread in Y and Z; Z is the plane of constant Z,
     * where they spread in Y and X.
     */
    private enum Plane {
        X,
        Z;

        /**
         * Gives the four neighbors that stay inside the plane: up, down and the two horizontal
         * directions along it.
         */
        private List<BlockPos> neighbors(BlockPos position) {
            return this == X
                    ? List.of(position.above(), position.below(), position.north(), position.south())
                    : List.of(position.above(), position.below(), position.east(), position.west());
        }

        /**
         * Chebyshev distance in the plane: in X, origin (0,64,0) and target (0,70,3) give max(3,
         * 6) = 6.
         */
        private int distanceAlongPlane(BlockPos origin, BlockPos target) {
            int horizontal = this == X
                    ? Math.abs(target.getZ() - origin.getZ())
                    : Math.abs(target.getX() - origin.getX());
            return Math.max(horizontal, Math.abs(target.getY() - origin.getY()));
        }
    }

    /**
     * constant is the fixed coordinate of the plane (X for Plane.X, Z for Plane.Z); the other
     * bounds are inclusive block coordinates.
     */
    private record PaneRectangle(List<BlockPos> positions, Plane plane, int constant, int minHorizontal,
            int maxHorizontal, int minY, int maxY) {

        @Nullable
        private static PaneRectangle from(Set<BlockPos> component, Plane plane) {
            if (component.isEmpty()) {
                return null;
            }
            // Any element gives the constant, since the flood fill keeps the whole group in one
            // plane.
            int constant = plane == Plane.X ? component.iterator().next().getX() : component.iterator().next().getZ();
            int minHorizontal = component.stream().mapToInt(position -> plane == Plane.X ? position.getZ() : position.getX()).min().orElse(0);
            int maxHorizontal = component.stream().mapToInt(position -> plane == Plane.X ? position.getZ() : position.getX()).max().orElse(0);
            int minY = component.stream().mapToInt(Vec3i::getY).min().orElse(0);
            int maxY = component.stream().mapToInt(Vec3i::getY).max().orElse(0);
            int width = maxHorizontal - minHorizontal + 1;
            int height = maxY - minY + 1;
            // Groups only one block tall are rejected; a width of one is allowed.
            if (height < 2) {
                return null;
            }

            return new PaneRectangle(List.copyOf(component), plane, constant,
                    minHorizontal, maxHorizontal, minY, maxY);
        }

        private int width() {
            return maxHorizontal - minHorizontal + 1;
        }

        private int height() {
            return maxY - minY + 1;
        }

        /**
         * The block count, not width times height, so a group with gaps ranks below a full one of
         * the same bounds.
         */
        private int area() {
            return positions.size();
        }

        private Vec3 center() {
            // Centers on block edges: horizontal bounds 3 to 5 cover 3.0 to 6.0, so the center is
            // (3 + 5 + 1) / 2 = 4.5.
            double horizontalCenter = (minHorizontal + maxHorizontal + 1.0) / 2.0;
            double verticalCenter = (minY + maxY + 1.0) / 2.0;
            return plane == Plane.X
                    ? new Vec3(constant + 0.5, verticalCenter, horizontalCenter)
                    : new Vec3(horizontalCenter, verticalCenter, constant + 0.5);
        }

        private Vec3 axisW() {
            // Horizontal axis lying in the pane plane.
            return plane == Plane.X ? new Vec3(0.0, 0.0, 1.0) : new Vec3(1.0, 0.0, 0.0);
        }

        /**
         * Each glass block becomes one quad in the portal's local [-1, 1] square; with width 3,
         * the block at horizontal offset 1 spans left -1/3 to right 1/3.
         */
        private SpecialFlatPortalShape createPortalShape() {
            Mesh2D mesh = new Mesh2D();
            double width = width();
            double height = height();
            for (BlockPos position : positions) {
                int horizontal = plane == Plane.X ? position.getZ() : position.getX();
                double left = (horizontal - minHorizontal) / width * 2.0 - 1.0;
                double right = (horizontal - minHorizontal + 1.0) / width * 2.0 - 1.0;
                double bottom = (position.getY() - minY) / height * 2.0 - 1.0;
                double top = (position.getY() - minY + 1.0) / height * 2.0 - 1.0;
                mesh.addQuad(left, bottom, right, top);
            }
            return new SpecialFlatPortalShape(mesh);
        }
    }

    /**
     * Portal UUID and the game time at which the motorcycle was last seen within 2 blocks in front
     * of it.
     */
    private record PortalApproach(UUID portalId, long gameTime) {
    }

    /**
     * Portal UUID and the game time at which the server teleported this player's motorcycle
     * through it.
     */
    private record SuppressedClientTeleport(UUID portalId, long gameTime) {
    }

}
