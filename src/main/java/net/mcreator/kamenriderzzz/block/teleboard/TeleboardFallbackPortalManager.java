/*
 * Builds a temporary two-way portal from a flood-filled blue stained-glass shape near a Teleboard,
 * and records it on the board's tile entity. openScreen sends the client its default coordinates.
 * createPortal checks the player and destination, clears any earlier portal on the board, picks
 * the largest nearby pane shape, copies it at the destination and hands both sets of positions to
 * TeleblockPortalManager. The board stores the group id, the pane positions and the expiry, so
 * cancelPortal and tick can later close the group or, when closing does not succeed, put the glass
 * back.
 */
package net.mcreator.kamenriderzzz.block.teleboard;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.block.TeleboardBlock;
import net.mcreator.kamenriderzzz.block.entity.TeleboardTileEntity;
import net.mcreator.kamenriderzzz.item.phone.PhoneReturnPortalManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.world.Indream.DreamTransitionManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Creates a server-owned portal from a blue stained-glass rectangle near a Teleboard.
 *
 * The server performs every geometry step and mutates the world only once the
 * portal has been validated.
 */
final class TeleboardFallbackPortalManager {
    /**
     * Half-width of the cube scanned for glass around the board; 5 each way gives an 11x11x11
     * search.
     */
    private static final int SEARCH_RADIUS = 5;
    /**
     * Furthest a flood fill may reach from its seed, measured as the larger of the in-plane
     * horizontal and vertical offsets.
     */
    private static final int MAX_PORTAL_SPAN = 64;
    /**
     * Pane count above which a connected shape is thrown away whole rather than cut down.
     */
    private static final int MAX_PORTAL_PANES = 4096;
    /**
     * 400 game ticks, which is 20 seconds at the standard 20 ticks per second; it is added to the
     * current game time to give an absolute deadline.
     */
    private static final int PORTAL_LIFETIME_TICKS = 20 * 20;
    /**
     * The distance is squared, so players must be within 8 blocks of the board centre.
     */
    private static final double MAX_USE_DISTANCE_SQR = 64.0;
    /**
     * Distance in blocks from the pane plane to where returning players land, toward the board's
     * side.
     */
    private static final double EXIT_OFFSET = 3.0;

    private TeleboardFallbackPortalManager() {
    }

    /**
     * Pre-fills the destination screen with the board's last stored target when it has one,
     * otherwise with the player's own position; nothing is sent if the board is unusable.
     */
    static void openScreen(ServerPlayer player, BlockPos boardPos) {
        if (!isUsableBoard(player, boardPos)) return;

        double defaultX = player.getX();
        double defaultY = player.getY();
        double defaultZ = player.getZ();
        if (player.level().getBlockEntity(boardPos) instanceof TeleboardTileEntity board
                && board.hasLastTarget()) {
            defaultX = board.getLastTargetX();
            defaultY = board.getLastTargetY();
            defaultZ = board.getLastTargetZ();
        }

        PacketDistributor.sendToPlayer(player, new TeleboardOpenScreenPacket(
                boardPos, defaultX, defaultY, defaultZ));
    }

    static void createPortal(
            Player rawPlayer, BlockPos boardPos, double targetX, double targetY,
            double targetZ) {
        // Rejects client-side players, non-server levels and boards that are unloaded, replaced or
        // more than 8 blocks away.
        if (!(rawPlayer instanceof ServerPlayer player)
                || !(player.level() instanceof ServerLevel level)
                || !isUsableBoard(player, boardPos)) return;

        // NaN and infinities fail isFinite; X and Z are bounded here, while Y is checked later
        // against build height once the portal base is known.
        if (!Double.isFinite(targetX)
                || !Double.isFinite(targetY)
                || !Double.isFinite(targetZ)
                || Math.abs(targetX) > 2.9999984E7
                || Math.abs(targetZ) > 2.9999984E7) {
            player.displayClientMessage(
                    ZzzText.literal("Invalid destination coordinates"), true);
            return;
        }

        // This has to run before the search: if closing the stored group does not succeed,
        // cancelPortal puts blue glass back at the stored panes, so the shape can be found again.
        if (level.getBlockEntity(boardPos) instanceof TeleboardTileEntity board
                && board.hasActivePortal()) {
            // The previous portal belongs to this board; restore it before searching again.
            cancelPortal(level, boardPos, false, null);
        }

        // Close any phone-created override portal on this board before searching
        // for the Teleboard's own blue-stained-glass rectangle.
        PhoneReturnPortalManager.closeForTeleboardOverride(level, boardPos);

        PaneRectangle source = findBestPaneRectangle(level, boardPos);
        if (source == null) {
            player.displayClientMessage(ZzzText.literal("No complete vertical blue stained-glass rectangle was found within 5 blocks of the Teleport Board"), true);
            return;
        }

        // BlockPos.containing floors each coordinate, so a target of (10.7, 64.0, -3.2) becomes
        // board position (10, 64, -4).
        BlockPos targetBoardPos = BlockPos.containing(targetX, targetY, targetZ);
        BlockPos targetPortalBase = source.targetPortalBase(targetBoardPos, boardPos);
        // Only the base row is checked against the minimum, and base plus height against the
        // maximum; a 3-high shape whose base is 2 below the maximum is refused.
        if (targetPortalBase.getY() < level.getMinBuildHeight()
                || targetPortalBase.getY() + source.height() > level.getMaxBuildHeight()) {
            player.displayClientMessage(
                    ZzzText.literal("The destination Y coordinate is outside the world height"), true);
            return;
        }

        List<BlockPos> targetPortalPositions = source.targetPositions(targetPortalBase);
        // An overlapping block would appear in both loops below, and the second put would send it
        // back to the source.
        if (targetPortalPositions.stream().anyMatch(source.positions()::contains)) {
            player.displayClientMessage(
                    ZzzText.literal("The destination overlaps the current portal"), true);
            return;
        }

        Vec3 sourceExit = source.sourceExit(boardPos);
        Vec3 targetExit = source.targetExit(targetBoardPos);

        TeleblockPortalManager.PortalTarget toTarget =
                new TeleblockPortalManager.PortalTarget(
                        targetExit, source.targetExitYaw(boardPos));
        TeleblockPortalManager.PortalTarget toSource =
                new TeleblockPortalManager.PortalTarget(
                        sourceExit, source.sourceExitYaw(boardPos));

        // Insertion order keeps the source panes first; every source pane leads to the destination
        // exit and every destination pane leads back to the source exit.
        Map<BlockPos, TeleblockPortalManager.PortalTarget> destinations =
                new LinkedHashMap<>();
        for (BlockPos pos : source.positions()) destinations.put(pos, toTarget);
        for (BlockPos pos : targetPortalPositions) destinations.put(pos, toSource);

        // Absolute game-time deadline; tick compares it with level.getGameTime().
        long expiresAt = level.getGameTime() + PORTAL_LIFETIME_TICKS;
        try {
            TeleblockPortalManager.PortalPlacement placement = TeleblockPortalManager.create(
                    level, destinations, expiresAt);

            // Records the source panes, the placed positions, the group id, the target and the
            // deadline; cancelPortal and tick read these back later.
            if (level.getBlockEntity(boardPos) instanceof TeleboardTileEntity board) {
                board.setFallbackPortalData(
                        source.positions(), placement.positions(), placement.groupId(),
                        targetBoardPos, targetX, targetY, targetZ, expiresAt);
                player.displayClientMessage(ZzzText.literal("Portal created (block mode)"), true);
            } else {
                // The board vanished during creation; never leave an unmanaged portal.
                TeleblockPortalManager.close(
                        level, placement.groupId(), placement.positions());
            }
        } catch (RuntimeException exception) {
            // Any RuntimeException from placement or from storing the data is reported only by its
            // simple class name.
            player.displayClientMessage(ZzzText.literal("Failed to create portal: %s", exception.getClass().getSimpleName()), true);
        }
    }

    /**
     * Player-facing cancel: checks the board is usable, lets a phone override take priority, and
     * otherwise falls through to the level-based cancel with the player for feedback.
     */
    static void cancelPortal(
            ServerPlayer player, BlockPos boardPos, boolean feedback) {
        if (!(player.level() instanceof ServerLevel level)
                || !isUsableBoard(player, boardPos)) return;

        // A phone-created override on this board is closed through its own manager.
        if (PhoneReturnPortalManager.closeForTeleboardOverride(level, boardPos)) {
            if (feedback) {
                player.displayClientMessage(
                        ZzzText.literal("Portal cancelled"), true);
            }
            return;
        }
        cancelPortal(level, boardPos, feedback, player);
    }

    /**
     * Cancels the active portal of every Teleboard within 8 blocks of the given anchor.
     */
    static void cancelForPhoneOverride(
            ServerLevel level, BlockPos basePaneAnchor) {
        // 8 each way gives a 17x17x17 cube around the anchor, scanned block by block.
        int radius = 8;
        for (BlockPos pos : BlockPos.betweenClosed(
                basePaneAnchor.offset(-radius, -radius, -radius),
                basePaneAnchor.offset(radius, radius, radius))) {
            if (level.getBlockEntity(pos) instanceof TeleboardTileEntity board
                    && board.hasActivePortal()) {
                // immutable() is needed because betweenClosed reuses one mutable position on each
                // iteration.
                cancelPortal(level, pos.immutable(), false, null);
            }
        }
    }

    /**
     * Shared cancel used by player requests, expiry, phone overrides and createPortal; a missing
     * board, or one without an active portal, only gets feedback.
     */
    static void cancelPortal(
            ServerLevel level, BlockPos boardPos, boolean feedback,
            @Nullable Player player) {
        if (!(level.getBlockEntity(boardPos) instanceof TeleboardTileEntity board)
                || !board.hasActivePortal()) {
            if (feedback && player != null) {
                player.displayClientMessage(
                        ZzzText.literal("There is no active portal"), true);
            }
            return;
        }

        UUID group = board.getFallbackPortalGroup();
        // close is tried only when a group id is stored; a null group or a false result both count
        // as not restored.
        boolean restored = group != null
                && TeleblockPortalManager.close(
                        level, group, board.getPortalBlockPositions());
        if (!restored) {
            // Put blue stained glass back at the source panes.
            restoreSourceGlass(level, board.getPortalPanePositions());
        }
        // Cleared whether or not close succeeded, so the board drops its record of the group
        // either way.
        board.clearPortalData();

        if (feedback && player != null) {
            player.displayClientMessage(
                    ZzzText.literal("Portal cancelled"), true);
        }
    }

    /**
     * Runs for one board; an expire time of 0 or less is skipped, otherwise the portal is
     * cancelled silently once game time reaches it.
     */
    static void tick(
            ServerLevel level, BlockPos boardPos, TeleboardTileEntity board) {
        if (board.hasActivePortal()
                && board.getPortalExpireGameTime() > 0L
                && level.getGameTime() >= board.getPortalExpireGameTime()) {
            cancelPortal(level, boardPos, false, null);
        }
    }

    /**
     * hasChunkAt comes first, so the block-state lookup is short-circuited for unloaded chunks;
     * the block must still be a TeleboardBlock with its centre within 8 blocks.
     */
    private static boolean isUsableBoard(ServerPlayer player, BlockPos boardPos) {
        return player.level().hasChunkAt(boardPos)
                && player.level().getBlockState(boardPos).getBlock()
                        instanceof TeleboardBlock
                && player.distanceToSqr(Vec3.atCenterOf(boardPos)) <= MAX_USE_DISTANCE_SQR;
    }

    /**
     * Sets every stored pane back to default blue stained glass with full block updates, inside
     * DreamTransitionManager.runWithDreamBaseInternalMutation.
     */
    private static void restoreSourceGlass(
            ServerLevel level, List<BlockPos> positions) {
        DreamTransitionManager.runWithDreamBaseInternalMutation(() -> {
            BlockState glass = Blocks.BLUE_STAINED_GLASS.defaultBlockState();
            for (BlockPos pos : positions) {
                level.setBlock(pos, glass, Block.UPDATE_ALL);
            }
        });
    }

    /**
     * Seeds are all blue stained glass in the 11x11x11 cube. Each plane orientation is
     * flood-filled on its own, so one seed can yield both an X-plane and a Z-plane shape. The
     * winner has the most panes, and ties go to the shape whose bounding-box centre is nearest the
     * board; the distance is negated so that max picks the nearest. Returns null when no shape
     * qualifies.
     */
    @Nullable
    private static PaneRectangle findBestPaneRectangle(
            ServerLevel level, BlockPos boardPos) {
        Set<BlockPos> seeds = new HashSet<>();
        for (BlockPos pos : BlockPos.betweenClosed(
                boardPos.offset(-SEARCH_RADIUS, -SEARCH_RADIUS, -SEARCH_RADIUS),
                boardPos.offset(SEARCH_RADIUS, SEARCH_RADIUS, SEARCH_RADIUS))) {
            if (level.getBlockState(pos).is(Blocks.BLUE_STAINED_GLASS)) {
                seeds.add(pos.immutable());
            }
        }

        List<PaneRectangle> candidates = new ArrayList<>();
        collectRectangles(level, seeds, Plane.X, candidates);
        collectRectangles(level, seeds, Plane.Z, candidates);

        Vec3 boardCenter = Vec3.atCenterOf(boardPos);
        return candidates.stream()
                .max(Comparator
                        .comparingInt(PaneRectangle::area)
                        .thenComparingDouble(rectangle ->
                                -rectangle.center().distanceToSqr(boardCenter)))
                .orElse(null);
    }

    /**
     * Breadth-first flood fill within one plane, started from each seed not yet reached.
     * Neighbours beyond MAX_PORTAL_SPAN from the seed are not followed, so a larger shape is cut
     * at that span; a component over MAX_PORTAL_PANES is dropped.
     */
    private static void collectRectangles(
            ServerLevel level, Set<BlockPos> seeds, Plane plane,
            List<PaneRectangle> output) {
        Set<BlockPos> visited = new HashSet<>();
        for (BlockPos seed : seeds) {
            // visited skips seeds already taken into an earlier component of this plane, so each
            // component is built once per plane.
            if (visited.contains(seed)) continue;

            Set<BlockPos> component = new HashSet<>();
            // discovered stops a position being queued twice and is reset for each component,
            // unlike visited.
            Set<BlockPos> discovered = new HashSet<>();
            Deque<BlockPos> queue = new ArrayDeque<>();
            queue.add(seed);
            discovered.add(seed);
            boolean oversized = false;

            while (!queue.isEmpty()) {
                BlockPos current = queue.removeFirst();
                if (!level.getBlockState(current).is(Blocks.BLUE_STAINED_GLASS)) continue;

                component.add(current.immutable());
                visited.add(current.immutable());
                // The 4097th pane trips this, and the whole component is then skipped at the
                // oversized check rather than used in part.
                if (component.size() > MAX_PORTAL_PANES) {
                    oversized = true;
                    break;
                }

                for (BlockPos next : plane.neighbors(current)) {
                    // With the seed at y=64, a neighbour at y=129 is 65 away and is not followed.
                    if (plane.distanceAlongPlane(seed, next) > MAX_PORTAL_SPAN) continue;
                    if (!discovered.add(next.immutable())) continue;
                    if (level.getBlockState(next).is(Blocks.BLUE_STAINED_GLASS)) {
                        queue.addLast(next.immutable());
                    }
                }
            }

            if (oversized) continue;
            PaneRectangle rectangle = PaneRectangle.from(component, plane);
            if (rectangle != null) output.add(rectangle);
        }
    }

    /**
     * X means the shape lies in a plane of constant X and spreads along Z and Y; Z means constant
     * Z, spreading along X and Y.
     */
    private enum Plane {
        X,
        Z;

        /**
         * No neighbour changes the constant axis, so every pane in a component shares it.
         */
        private List<BlockPos> neighbors(BlockPos pos) {
            return this == X
                    ? List.of(pos.above(), pos.below(), pos.north(), pos.south())
                    : List.of(pos.above(), pos.below(), pos.east(), pos.west());
        }

        /**
         * Chebyshev distance over the two in-plane axes.
         */
        private int distanceAlongPlane(BlockPos origin, BlockPos target) {
            int horizontal =
                    this == X
                            ? Math.abs(target.getZ() - origin.getZ())
                            : Math.abs(target.getX() - origin.getX());
            return Math.max(horizontal, Math.abs(target.getY() - origin.getY()));
        }
    }

    /**
     * Bounding extents of one flood-filled component: constant is the fixed-axis coordinate, the
     * horizontal bounds run along the other axis, and positions holds every pane.
     */
    private record PaneRectangle(
            List<BlockPos> positions, Plane plane, int constant, int minHorizontal,
            int maxHorizontal, int minY, int maxY) {
        @Nullable
        private static PaneRectangle from(
                Set<BlockPos> positions, Plane plane) {
            if (positions.isEmpty()) return null;

            // Any pane can supply the constant, because the flood fill never leaves the plane.
            int constant =
                    plane == Plane.X
                            ? positions.iterator().next().getX()
                            : positions.iterator().next().getZ();
            int minHorizontal =
                    positions.stream().mapToInt(pos -> plane == Plane.X ? pos.getZ() : pos.getX())
                            .min().orElse(0);
            int maxHorizontal =
                    positions.stream().mapToInt(pos -> plane == Plane.X ? pos.getZ() : pos.getX())
                            .max().orElse(0);
            int minY = positions.stream().mapToInt(Vec3i::getY).min().orElse(0);
            int maxY = positions.stream().mapToInt(Vec3i::getY).max().orElse(0);
            // Shapes one block tall are rejected, while a width of 1 is allowed.
            if (maxY - minY + 1 < 2) return null;
            return new PaneRectangle(
                    List.copyOf(positions), plane, constant, minHorizontal,
                    maxHorizontal, minY, maxY);
        }

        private int width() {
            return maxHorizontal - minHorizontal + 1;
        }

        private int height() {
            return maxY - minY + 1;
        }

        /**
         * Area is the pane count, not width times height.
         */
        private int area() {
            return positions.size();
        }

        /**
         * Centre of the bounding box in block space: bounds 4..6 give (4 + 6 + 1) / 2 = 5.5.
         */
        private Vec3 center() {
            double horizontalCenter = (minHorizontal + maxHorizontal + 1.0) / 2.0;
            double yCenter = (minY + maxY + 1.0) / 2.0;
            return plane == Plane.X
                    ? new Vec3(constant + 0.5, yCenter, horizontalCenter)
                    : new Vec3(horizontalCenter, yCenter, constant + 0.5);
        }

        /**
         * Which side of the plane the board stands on; a board in the plane itself counts as +1.
         */
        private int boardSide(BlockPos boardPos) {
            int delta = plane == Plane.X
                            ? boardPos.getX() - constant
                            : boardPos.getZ() - constant;
            return delta < 0 ? -1 : 1;
        }

        /**
         * For plane X with constant 10, Z bounds 4..6 and the board at x=12: side is 1 and the
         * exit is (13.5, minY, 5.5), three blocks out on the board's side at the bottom row.
         */
        private Vec3 sourceExit(BlockPos boardPos) {
            int side = boardSide(boardPos);
            double horizontalCenter = (minHorizontal + maxHorizontal + 1.0) / 2.0;
            return plane == Plane.X
                    ? new Vec3(
                            constant + 0.5 + side * EXIT_OFFSET, minY, horizontalCenter)
                    : new Vec3(
                            horizontalCenter, minY, constant + 0.5 + side * EXIT_OFFSET);
        }

        /**
         * The base is moved side * 3 along the constant axis from the target board; with the board
         * at x=12 above (side 1) and target board (20, 70, 100), the base is (23, 70, 100).
         */
        private BlockPos targetPortalBase(
                BlockPos targetBoardPos, BlockPos sourceBoardPos) {
            int exitSide = -boardSide(sourceBoardPos);
            int insetOffset = 3;
            return plane == Plane.X
                    ? targetBoardPos.offset(-exitSide * insetOffset, 0, 0)
                    : targetBoardPos.offset(0, 0, -exitSide * insetOffset);
        }

        /**
         * Arrivals at the destination land at the centre of the target board's block, at its Y.
         */
        private Vec3 targetExit(BlockPos targetBoardPos) {
            return new Vec3(
                    targetBoardPos.getX() + 0.5, targetBoardPos.getY(),
                    targetBoardPos.getZ() + 0.5);
        }

        /**
         * Source arrivals face the board's side; with side 1 in plane X that is yaw -90, toward +X
         * and away from the glass.
         */
        private float sourceExitYaw(BlockPos boardPos) {
            return yawForSide(boardSide(boardPos));
        }

        /**
         * Uses the opposite side: with side 1 in plane X, arrivals face yaw 90, toward -X and away
         * from the panes at x=23.
         */
        private float targetExitYaw(BlockPos sourceBoardPos) {
            return yawForSide(-boardSide(sourceBoardPos));
        }

        private float yawForSide(int side) {
            if (plane == Plane.X) {
                // In Minecraft, yaw 90 faces -X and yaw -90 faces +X.
                return side > 0 ? -90.0F : 90.0F;
            }
            // Yaw 0 faces +Z and yaw 180 faces -Z.
            return side > 0 ? 0.0F : 180.0F;
        }

        /**
         * Copies the shape pane for pane, keeping each offset from the minimum corner, and centres
         * it horizontally on the base with width / 2 rounded down. Z bounds 4..6 (width 3) with
         * base (23, 70, 100) start at z 99, so a pane at (10, 65, 5) with minY 64 maps to (23, 71,
         * 100).
         */
        private List<BlockPos> targetPositions(BlockPos targetPortalBase) {
            int targetHorizontalMin =
                    (plane == Plane.X ? targetPortalBase.getZ() : targetPortalBase.getX())
                            - width() / 2;
            List<BlockPos> result = new ArrayList<>(positions.size());
            for (BlockPos source : positions) {
                int sourceHorizontal = plane == Plane.X ? source.getZ() : source.getX();
                int targetHorizontal = targetHorizontalMin + sourceHorizontal - minHorizontal;
                int y = targetPortalBase.getY() + source.getY() - minY;
                BlockPos target =
                        plane == Plane.X
                                ? new BlockPos(
                                        targetPortalBase.getX(), y, targetHorizontal)
                                : new BlockPos(
                                        targetHorizontal, y, targetPortalBase.getZ());
                result.add(target);
            }
            return List.copyOf(result);
        }
    }
}
