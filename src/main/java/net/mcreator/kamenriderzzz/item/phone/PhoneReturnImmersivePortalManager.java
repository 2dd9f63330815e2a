/*
 * Opens a timed two-way Immersive Portals link between a spot in front of the player in the Dream
 * dimension and the base's blue-glass frame. open runs the same checks as block mode and closes
 * any existing portal. It then clears the ten glass blocks and spawns four tagged portal entities:
 * a source portal aimed at the base centre, plus its flipped, reversed and reverse-flipped copies.
 * The per-server ACTIVE entry keeps those entities and the expiry tick. tick, stop and
 * closeForTeleboardOverride all go through close, which discards the entities, sweeps the level
 * for loaded portals carrying PORTAL_TAG, and puts the glass back whenever something was removed.
 * If spawning fails, partial portals are removed and the glass is restored.
 */
package net.mcreator.kamenriderzzz.item.phone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import qouteall.imm_ptl.core.api.PortalAPI;
import qouteall.imm_ptl.core.portal.Portal;
import qouteall.imm_ptl.core.portal.shape.SpecialFlatPortalShape;
import qouteall.q_misc_util.my_util.DQuaternion;
import qouteall.q_misc_util.my_util.Mesh2D;

public final class PhoneReturnImmersivePortalManager {
	private static final int PORTAL_LIFETIME_TICKS = 400;
	/**
	 * The tag lets close find and discard this class's portals even when no ACTIVE entry
	 * references them.
	 */
	private static final String PORTAL_TAG = "kamen_rider_zzz:phone_return_base";
	private static final Vec3 UP = new Vec3(0.0D, 1.0D, 0.0D);
	private static final Vec3 BASE_AXIS_W = new Vec3(0.0D, 0.0D, 1.0D);
	/**
	 * With width 3 along BASE_AXIS_W and height 4, this centre spans z -8 to -5 and y 226 to 230,
	 * exactly the ten glass cells.
	 */
	private static final Vec3 BASE_PORTAL_CENTER = new Vec3(18.5D, 228.0D, -6.5D);
	private static final BlockPos BASE_PORTAL_ANCHOR = new BlockPos(18, 227, -7);
	private static final List<BlockPos> BASE_GLASS = createBaseGlassPositions();
	private static final Map<MinecraftServer, ActivePortal> ACTIVE = new HashMap<>();

	private PhoneReturnImmersivePortalManager() {
	}

	public static void open(ServerPlayer player) {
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
		BlockPos sourceAnchor = player.blockPosition().relative(facing, 2);
		List<BlockPos> sourceArea = createSourceArea(sourceAnchor, facing);
		if (!sourceArea.stream().allMatch(pos -> level.getBlockState(pos).isAir())) {
			player.displayClientMessage(ZzzText.literal("There is not enough space two blocks ahead"), true);
			return;
		}

		close(server);
		TeleboardPortalManager.cancelForPhoneOverride(level, BASE_PORTAL_ANCHOR);
		level.getChunkAt(BASE_PORTAL_ANCHOR);
		if (!basePortalReady(level)) {
			player.displayClientMessage(ZzzText.literal("The blue-glass portal at the base is not ready"), true);
			return;
		}

		Vec3 sourceAxisW = sourceAxisW(facing);
		Vec3 sourceCenter = portalCenter(sourceAnchor);
		List<Portal> portals = new ArrayList<>();
		try {
			// The glass is cleared before spawning so the base end is open; any exception from
			// here on is caught below, and the catch restores the glass.
			removeBaseGlass(level);
			portals.addAll(spawnPortalCluster(level, sourceCenter, sourceAxisW));
			ACTIVE.put(server, new ActivePortal(level, sourceCenter, portals, level.getGameTime() + PORTAL_LIFETIME_TICKS));
			player.displayClientMessage(ZzzText.literal("Return portal opened for 20 seconds"), true);
		} catch (RuntimeException error) {
			// If spawnPortalCluster threw, portals is still empty because that method discards its
			// own entities, but removePortals still sweeps tagged portals near both ends.
			removePortals(level, sourceCenter, portals);
			restoreBaseGlass(level);
			player.displayClientMessage(ZzzText.literal("Failed to create return portal: ").append(Component.literal(error.getClass().getSimpleName())), true);
		}
	}

	/**
	 * Uses the same 8-block test around the base anchor as block mode, but only tracked or loaded
	 * tagged portals are closed.
	 */
	public static boolean closeForTeleboardOverride(ServerLevel level, BlockPos boardPos) {
		if (Math.abs(boardPos.getX() - BASE_PORTAL_ANCHOR.getX()) > 8
				|| Math.abs(boardPos.getY() - BASE_PORTAL_ANCHOR.getY()) > 8
				|| Math.abs(boardPos.getZ() - BASE_PORTAL_ANCHOR.getZ()) > 8) {
			return false;
		}
		return close(level.getServer());
	}

	public static void tick(MinecraftServer server) {
		ActivePortal active = ACTIVE.get(server);
		if (active != null && active.level().getGameTime() >= active.expiresAt()) {
			close(server);
		}
	}

	public static void stop(MinecraftServer server) {
		close(server);
	}

	private static List<Portal> spawnPortalCluster(ServerLevel level, Vec3 sourceCenter, Vec3 sourceAxisW) {
		// The created entity can be null, and that case is turned into an exception so open's
		// catch restores the glass.
		Portal source = (Portal) Portal.ENTITY_TYPE.create(level);
		if (source == null) {
			throw new IllegalStateException("Portal entity is unavailable");
		}
		source.setOriginPos(sourceCenter);
		// A 3-wide, 4-high rectangle, cut down to the phone shape by the mesh below.
		source.setOrientationAndSize(sourceAxisW, UP, 3.0D, 4.0D);
		source.setPortalShape(createPhonePortalShape());
		source.setDestinationDimension(level.dimension());
		source.setDestination(BASE_PORTAL_CENTER);
		source.setOtherSideOrientation(DQuaternion.fromFacingVecs(BASE_AXIS_W, UP));
		source.portalTag = PORTAL_TAG;

		// Both faces at both ends, so the portal works from either side
		Portal flipped = PortalAPI.createFlippedPortal(source);
		Portal reverse = PortalAPI.createReversePortal(source);
		Portal reverseFlipped = PortalAPI.createReversePortal(flipped);
		List<Portal> portals = List.of(source, flipped, reverse, reverseFlipped);
		// If any spawn fails, all four entities are discarded, including those already spawned,
		// and the error is rethrown to open.
		try {
			for (Portal portal : portals) {
				// The tag is set on every copy, not only the source, so the tag sweeps in close
				// find all four.
				portal.portalTag = PORTAL_TAG;
				PortalAPI.spawnServerEntity(portal);
			}
			return portals;
		} catch (RuntimeException error) {
			for (Portal portal : portals) {
				if (!portal.isRemoved()) {
					portal.discard();
				}
			}
			throw error;
		}
	}

	/**
	 * Fills columns 0..2 of rows 0..2 plus the middle cell of row 3, the same 10 cells as the
	 * source area and the base glass.
	 */
	private static SpecialFlatPortalShape createPhonePortalShape() {
		Mesh2D mesh = new Mesh2D();
		for (int y = 0; y < 3; y++) {
			for (int horizontal = 0; horizontal < 3; horizontal++) {
				addShapeCell(mesh, horizontal, y);
			}
		}
		addShapeCell(mesh, 1, 3);
		return new SpecialFlatPortalShape(mesh);
	}

	// Maps a cell of the 3x4 grid to the portal's local [-1, 1] coordinates
	private static void addShapeCell(Mesh2D mesh, int horizontal, int y) {
		// Example: cell (1, 3) gives x from -1/3 to 1/3 and y from 0.5 to 1.0, the top middle
		// cell.
		double minX = (horizontal / 3.0D) * 2.0D - 1.0D;
		double maxX = ((horizontal + 1.0D) / 3.0D) * 2.0D - 1.0D;
		double minY = (y / 4.0D) * 2.0D - 1.0D;
		double maxY = ((y + 1.0D) / 4.0D) * 2.0D - 1.0D;
		mesh.addQuad(minX, minY, maxX, maxY);
	}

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
	 * Returns the horizontal axis of the source portal: east gives +Z, west -Z, south -X, and
	 * north falls to the default +X, since getDirection is horizontal.
	 */
	private static Vec3 sourceAxisW(Direction facing) {
		return switch (facing) {
			case EAST -> new Vec3(0.0D, 0.0D, 1.0D);
			case WEST -> new Vec3(0.0D, 0.0D, -1.0D);
			case SOUTH -> new Vec3(-1.0D, 0.0D, 0.0D);
			default -> new Vec3(1.0D, 0.0D, 0.0D);
		};
	}

	private static Vec3 portalCenter(BlockPos anchor) {
		// With width 3 and height 4, this centre covers x or z from anchor-1 to anchor+2 and y
		// from anchor to anchor+4, exactly the source area.
		return new Vec3(anchor.getX() + 0.5D, anchor.getY() + 2.0D, anchor.getZ() + 0.5D);
	}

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

	private static void removeBaseGlass(ServerLevel level) {
		DreamTransitionManager.runWithDreamBaseInternalMutation(() -> {
			for (BlockPos pos : BASE_GLASS) {
				// Flag 3 applies the change with neighbour updates and sends it to clients.
				level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
			}
		});
	}

	private static void restoreBaseGlass(ServerLevel level) {
		DreamTransitionManager.runWithDreamBaseInternalMutation(() -> {
			for (BlockPos pos : BASE_GLASS) {
				level.setBlock(pos, Blocks.BLUE_STAINED_GLASS.defaultBlockState(), 3);
			}
		});
	}

	/**
	 * Falls back to the Dream level when nothing is tracked, so stop can still sweep portals that
	 * are loaded but untracked. The glass is restored only when something was removed, so a close
	 * with no portal places no glass.
	 */
	private static boolean close(MinecraftServer server) {
		ActivePortal active = ACTIVE.remove(server);
		ServerLevel level = active != null ? active.level() : server.getLevel(DreamTransitionConstants.DREAM_LEVEL);
		boolean removed = false;
		if (active != null) {
			removePortals(active.level(), active.sourceCenter(), active.portals());
			removed = true;
		}
		if (level != null) {
			removed |= discardLoadedTaggedPortals(level);
			if (removed) {
				restoreBaseGlass(level);
			}
		}
		return removed;
	}

	/**
	 * Collects the portals first and discards them afterwards, so the level's entity iteration is
	 * not changed mid-loop. It returns true whenever a tagged portal was found, even one already
	 * removed.
	 */
	private static boolean discardLoadedTaggedPortals(ServerLevel level) {
		List<Portal> tagged = new ArrayList<>();
		for (Entity entity : level.getAllEntities()) {
			if (entity instanceof Portal portal && PORTAL_TAG.equals(portal.portalTag)) {
				tagged.add(portal);
			}
		}
		for (Portal portal : tagged) {
			if (!portal.isRemoved()) {
				portal.discard();
			}
		}
		return !tagged.isEmpty();
	}

	/**
	 * After discarding the known entities, loads the chunks at both ends and sweeps tagged portals
	 * within 8 blocks of each end, skipping UUIDs already handled.
	 */
	private static void removePortals(ServerLevel level, Vec3 sourceCenter, List<Portal> portals) {
		Set<UUID> removed = new HashSet<>();
		for (Portal portal : portals) {
			removed.add(portal.getUUID());
			if (!portal.isRemoved()) {
				portal.discard();
			}
		}
		level.getChunkAt(BlockPos.containing(sourceCenter));
		level.getChunkAt(BASE_PORTAL_ANCHOR);
		removeTaggedPortals(level, new AABB(BlockPos.containing(sourceCenter)).inflate(8.0D), removed);
		removeTaggedPortals(level, new AABB(BASE_PORTAL_ANCHOR).inflate(8.0D), removed);
	}

	private static void removeTaggedPortals(ServerLevel level, AABB area, Set<UUID> removed) {
		for (Portal portal : level.getEntitiesOfClass(Portal.class, area, candidate -> PORTAL_TAG.equals(candidate.portalTag))) {
			// Set.add returns false for a UUID already handled, so each portal is discarded at
			// most once across both sweeps.
			if (removed.add(portal.getUUID())) {
				portal.discard();
			}
		}
	}

	/**
	 * Holds the spawned entities with their level, the source centre used for the cleanup sweep,
	 * and the expiry tick.
	 */
	private record ActivePortal(ServerLevel level, Vec3 sourceCenter, List<Portal> portals, long expiresAt) {
	}
}
