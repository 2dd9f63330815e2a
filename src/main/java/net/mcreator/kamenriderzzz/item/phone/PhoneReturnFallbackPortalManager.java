/*
 * Opens a timed two-way teleport between a spot in front of the player in the Dream dimension and
 * a fixed blue-glass frame in the dream base, using configured teleblocks rather than portal
 * entities. open checks for the phone, the dimension, that the player is outside the base, and
 * that the 10 positions two blocks ahead are air. It then closes this server's previous portal,
 * cancels any teleboard portal at the base, and requires all ten base positions to be blue stained
 * glass. Each source block is mapped to a point inside the base and each glass block to a point
 * behind the source, and the placed group is recorded per server in ACTIVE. tick closes the group
 * once game time reaches its expiry, while stop and closeForTeleboardOverride close it early.
 */
package net.mcreator.kamenriderzzz.item.phone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.block.entity.TeleblockBlockEntity;
import net.mcreator.kamenriderzzz.block.teleboard.TeleblockPortalManager;
import net.mcreator.kamenriderzzz.block.teleboard.TeleboardPortalManager;
import net.mcreator.kamenriderzzz.item.phone.missions.PhoneMissionManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.world.Indream.DreamTransitionConstants;
import net.mcreator.kamenriderzzz.world.Indream.DreamTransitionManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

final class PhoneReturnFallbackPortalManager {
	/**
	 * 400 ticks is 20 seconds at the normal 20 ticks per second, which matches the success
	 * message.
	 */
	private static final int PORTAL_LIFETIME_TICKS = 400;
	/**
	 * Sits at the centre of the 3x3 glass face and is the centre of the 8-block proximity test in
	 * closeForTeleboardOverride.
	 */
	private static final BlockPos BASE_PORTAL_ANCHOR = new BlockPos(18, 227, -7);
	private static final List<BlockPos> BASE_GLASS = createBaseGlassPositions();
	/**
	 * Landing point for a player entering through the source blocks; the yaw paired with it faces
	 * west.
	 */
	private static final Vec3 BASE_INSIDE_EXIT = new Vec3(15.5D, 226.0D, -6.5D);
	/**
	 * Holds at most one portal per server, because open closes the previous entry before placing a
	 * new one.
	 */
	private static final Map<MinecraftServer, ActivePortal> ACTIVE = new HashMap<>();

	private PhoneReturnFallbackPortalManager() {
	}

	static void open(ServerPlayer player) {
		if (!PhoneMissionManager.hasPhone(player)) {
			return;
		}
		if (!player.level().dimension().equals(DreamTransitionConstants.DREAM_LEVEL)) {
			player.displayClientMessage(ZzzText.literal("Can only be used in the Dream dimension"), true);
			return;
		}
		if (DreamTransitionManager.isInsideDreamBase(player.serverLevel(), player.blockPosition())) {
			player.displayClientMessage(ZzzText.literal("Already inside the base"), true);
			return;
		}

		ServerLevel level = player.serverLevel();
		MinecraftServer server = player.getServer();
		Direction facing = player.getDirection();
		// The source wall starts two blocks ahead of the player's feet, in the horizontal
		// direction they face.
		BlockPos sourceAnchor = player.blockPosition().relative(facing, 2);
		List<BlockPos> sourceArea = createSourceArea(sourceAnchor, facing);
		if (!sourceArea.stream().allMatch(pos -> level.getBlockState(pos).isAir())) {
			player.displayClientMessage(ZzzText.literal("There is not enough space two blocks ahead"), true);
			return;
		}

		close(server);
		TeleboardPortalManager.cancelForPhoneOverride(level, BASE_PORTAL_ANCHOR);
		// Loads the base chunk so the glass check reads the real blocks even when no player is
		// near the base.
		level.getChunkAt(BASE_PORTAL_ANCHOR);
		if (!basePortalReady(level)) {
			player.displayClientMessage(ZzzText.literal("The blue-glass portal at the base is not ready"), true);
			return;
		}

		// Blocks at the source lead into the base; the base glass leads back to the source
		Vec3 sourceExit = sourceExit(sourceAnchor, facing);
		TeleblockPortalManager.PortalTarget toBase = new TeleblockPortalManager.PortalTarget(BASE_INSIDE_EXIT, Direction.WEST.toYRot());
		// A player leaving through the base glass lands facing away from the source wall, in the
		// direction the phone user was facing.
		TeleblockPortalManager.PortalTarget toSource = new TeleblockPortalManager.PortalTarget(sourceExit, facing.getOpposite().toYRot());
		// The two key sets cannot collide: the source positions were confirmed air and the base
		// positions confirmed glass, both in this level.
		Map<BlockPos, TeleblockPortalManager.PortalTarget> destinations = new LinkedHashMap<>();
		sourceArea.forEach(pos -> destinations.put(pos, toBase));
		BASE_GLASS.forEach(pos -> destinations.put(pos, toSource));

		// Example: at game time 1000 the portal expires at tick 1400.
		long expiresAt = level.getGameTime() + PORTAL_LIFETIME_TICKS;
		try {
			TeleblockPortalManager.PortalPlacement placement = TeleblockPortalManager.create(level, destinations, expiresAt);
			ACTIVE.put(server, new ActivePortal(level, placement.groupId(), placement.positions(), expiresAt));
			player.displayClientMessage(ZzzText.literal("Return portal opened for 20 seconds (block mode)"), true);
		} catch (RuntimeException error) {
			player.displayClientMessage(ZzzText.literal("Failed to create return portal: ").append(Component.literal(error.getClass().getSimpleName())), true);
		}
	}

	/**
	 * Does nothing unless the board is within 8 blocks of the base anchor on every axis. A board
	 * at (26, 219, 1) qualifies, but one at (27, 227, -7) does not. If no portal is tracked, the
	 * first configured teleblock found in the glass positions supplies the group to close, which
	 * covers a placed portal that has no ACTIVE entry.
	 */
	static boolean closeForTeleboardOverride(ServerLevel level, BlockPos boardPos) {
		if (Math.abs(boardPos.getX() - BASE_PORTAL_ANCHOR.getX()) > 8
				|| Math.abs(boardPos.getY() - BASE_PORTAL_ANCHOR.getY()) > 8
				|| Math.abs(boardPos.getZ() - BASE_PORTAL_ANCHOR.getZ()) > 8) {
			return false;
		}
		if (close(level.getServer())) {
			return true;
		}
		for (BlockPos pos : BASE_GLASS) {
			if (level.getBlockEntity(pos) instanceof TeleblockBlockEntity teleblock && teleblock.isConfigured()) {
				return TeleblockPortalManager.close(level, teleblock.getPortalGroup(), BASE_GLASS);
			}
		}
		return false;
	}

	static void tick(MinecraftServer server) {
		ActivePortal active = ACTIVE.get(server);
		// Expiry is measured against the game time of the level where the portal was placed.
		if (active != null && active.level().getGameTime() >= active.expiresAt()) {
			close(server);
		}
	}

	/**
	 * Closes this class's tracked portal, then hands the rest of the shutdown to
	 * TeleblockPortalManager.stop.
	 */
	static void stop(MinecraftServer server) {
		close(server);
		TeleblockPortalManager.stop(server);
	}

	/**
	 * The entry is removed before closing, so it is never closed twice. The result is true only
	 * when an entry existed and TeleblockPortalManager.close reported success.
	 */
	private static boolean close(MinecraftServer server) {
		ActivePortal active = ACTIVE.remove(server);
		return active != null && TeleblockPortalManager.close(active.level(), active.groupId(), active.positions());
	}

	/**
	 * Builds a wall 3 wide and 3 high across the facing direction, plus one block above its middle
	 * column, 10 positions in all. Facing east or west the wall runs along Z, otherwise along X.
	 * Example: anchor (0,64,0) facing north gives x -1..1 at y 64..66 and z 0, then (0,67,0).
	 */
	private static List<BlockPos> createSourceArea(BlockPos anchor, Direction facing) {
		List<BlockPos> positions = new ArrayList<>(10);
		boolean constantX = facing.getAxis() == Direction.Axis.X;
		for (int y = 0; y < 3; y++) {
			for (int horizontal = -1; horizontal <= 1; horizontal++) {
				positions.add(constantX ? anchor.offset(0, y, horizontal) : anchor.offset(horizontal, y, 0));
			}
		}
		positions.add(anchor.above(3));
		return List.copyOf(positions);
	}

	/**
	 * Returns the block centre three blocks back toward the player. Example: anchor (10,64,5)
	 * facing north gives (10.5, 64, 8.5); the player stood at z 7, so this is one block behind
	 * their original spot.
	 */
	private static Vec3 sourceExit(BlockPos anchor, Direction facing) {
		Direction playerSide = facing.getOpposite();
		return new Vec3(
				anchor.getX() + 0.5D + playerSide.getStepX() * 3.0D,
				anchor.getY(),
				anchor.getZ() + 0.5D + playerSide.getStepZ() * 3.0D);
	}

	/**
	 * The 3x3 face at x 18, y 226..228, z -8..-6, plus (18,229,-7) above its middle, which is the
	 * same shape as the source area.
	 */
	private static List<BlockPos> createBaseGlassPositions() {
		List<BlockPos> positions = new ArrayList<>(10);
		for (int y = 226; y <= 228; y++) {
			for (int z = -8; z <= -6; z++) {
				positions.add(new BlockPos(18, y, z));
			}
		}
		positions.add(new BlockPos(18, 229, -7));
		return List.copyOf(positions);
	}

	private static boolean basePortalReady(ServerLevel level) {
		return BASE_GLASS.stream().allMatch(pos -> level.getBlockState(pos).is(Blocks.BLUE_STAINED_GLASS));
	}

	/**
	 * Holds what close needs: the level, the teleblock group id, the placed positions and the
	 * expiry tick.
	 */
	private record ActivePortal(ServerLevel level, UUID groupId, List<BlockPos> positions, long expiresAt) {
	}
}
