/*
 * Swaps world blocks for teleblock portal cells that lead to set destinations, moves entities that
 * touch a cell, and later puts the original blocks back. create saves each cell's original block
 * state and block entity data inside the new teleblock, so restore reads it back from the
 * teleblock itself rather than from a separate store. ACTIVE records each group's cells per
 * server; close and stop remove entries, and close also accepts positions the caller knows about.
 * teleport stamps a short cooldown into each entity's persistent data so riders are not sent back
 * and forth on the following ticks.
 */
package net.mcreator.kamenriderzzz.block.teleboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.bike.MotorcycleEntity;
import net.mcreator.kamenriderzzz.block.TeleblockBlock;
import net.mcreator.kamenriderzzz.block.entity.TeleblockBlockEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlocks;
import net.mcreator.kamenriderzzz.world.Indream.DreamTransitionManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class TeleblockPortalManager {
	/**
	 * Persistent data key holding the game tick before which an entity, or the vehicle it rides,
	 * cannot be teleported again.
	 */
	private static final String COOLDOWN_UNTIL = "KamenRiderZzzTeleblockCooldownUntil";
	private static final int TELEPORT_COOLDOWN_TICKS = 12;
	/**
	 * Groups keyed first by server and then by group id; close drops a server's inner map once it
	 * is empty.
	 */
	private static final Map<MinecraftServer, Map<UUID, PortalGroup>> ACTIVE = new HashMap<>();

	private TeleblockPortalManager() {
	}

	/**
	 * All checks (empty map, build height) run before any block changes, so a rejected call leaves
	 * the world untouched.
	 */
	public static PortalPlacement create(ServerLevel level, Map<BlockPos, PortalTarget> destinations, long expiresAt) {
		if (destinations.isEmpty())
			throw new IllegalArgumentException("Portal has no cells");

		LinkedHashMap<BlockPos, PortalTarget> cells = new LinkedHashMap<>();
		destinations.forEach((pos, destination) -> cells.put(pos.immutable(), destination));
		for (BlockPos pos : cells.keySet()) {
			if (pos.getY() < level.getMinBuildHeight() || pos.getY() >= level.getMaxBuildHeight()) {
				throw new IllegalArgumentException("Portal position is outside build height");
			}
			// Make sure the chunk is loaded before the block is replaced
			level.getChunkAt(pos);
		}

		// A target cell may already hold a configured teleblock from another group; that whole
		// group is closed first, so its other cells are restored rather than left as teleblocks.
		Set<UUID> replacedGroups = new LinkedHashSet<>();
		for (BlockPos pos : cells.keySet()) {
			if (level.getBlockEntity(pos) instanceof TeleblockBlockEntity old && old.isConfigured()) {
				replacedGroups.add(old.getPortalGroup());
			}
		}
		replacedGroups.forEach(group -> close(level, group, List.of()));

		UUID groupId = UUID.randomUUID();
		// Originals are captured after the old groups are closed, so they record the restored
		// blocks and not the earlier teleblocks.
		LinkedHashMap<BlockPos, OriginalCell> originals = new LinkedHashMap<>();
		for (BlockPos pos : cells.keySet()) {
			BlockEntity originalBlockEntity = level.getBlockEntity(pos);
			CompoundTag originalData = originalBlockEntity == null ? null
					: originalBlockEntity.saveWithFullMetadata(level.registryAccess());
			originals.put(pos, new OriginalCell(level.getBlockState(pos), originalData));
		}
		List<BlockPos> placed = new ArrayList<>();
		try {
			DreamTransitionManager.runWithDreamBaseInternalMutation(() -> {
				for (var cell : cells.entrySet()) {
					BlockPos cellPos = cell.getKey();
					Direction.Axis portalAxis = axisFromYaw(cell.getValue().yaw());
					level.setBlock(cellPos, KamenRiderZzzModBlocks.TELEBLOCK.get().defaultBlockState()
							.setValue(TeleblockBlock.AXIS, portalAxis), 3);
					placed.add(cellPos);
					BlockEntity blockEntity = level.getBlockEntity(cellPos);
					if (blockEntity instanceof TeleblockBlockEntity teleblock) {
						OriginalCell original = originals.get(cellPos);
						teleblock.configure(groupId, cell.getValue().position(), cell.getValue().yaw(), expiresAt,
								original.state(), original.blockEntityData());
					} else {
						throw new IllegalStateException("Teleblock block entity is unavailable");
					}
				}
			});
		} catch (RuntimeException error) {
			// Cells already placed and configured are put back from their saved data before the
			// error is rethrown.
			restore(level, placed);
			throw error;
		}

		List<BlockPos> positions = List.copyOf(cells.keySet());
		ACTIVE.computeIfAbsent(level.getServer(), ignored -> new HashMap<>()).put(groupId,
				new PortalGroup(level, positions));
		return new PortalPlacement(groupId, positions);
	}

	/**
	 * Merges the tracked positions, used only if the group was recorded for this same level, with
	 * the caller's positions. This lets a group still be closed when ACTIVE no longer lists it.
	 * Returns true only when at least one cell still held this group's teleblock.
	 */
	public static boolean close(ServerLevel level, UUID groupId, Iterable<BlockPos> knownPositions) {
		LinkedHashSet<BlockPos> positions = new LinkedHashSet<>();
		Map<UUID, PortalGroup> serverGroups = ACTIVE.get(level.getServer());
		if (serverGroups != null) {
			PortalGroup active = serverGroups.remove(groupId);
			if (active != null && active.level() == level) {
				positions.addAll(active.positions());
			}
			if (serverGroups.isEmpty())
				ACTIVE.remove(level.getServer());
		}
		knownPositions.forEach(pos -> positions.add(pos.immutable()));
		if (positions.isEmpty())
			return false;
		return restore(level, positions, groupId);
	}

	public static void expire(TeleblockBlockEntity teleblock) {
		if (!(teleblock.getLevel() instanceof ServerLevel level) || !teleblock.isConfigured())
			return;
		// The teleblock's own position is passed in, so it is restored even if its group is not
		// tracked.
		if (!close(level, teleblock.getPortalGroup(), List.of(teleblock.getBlockPos()))) {
			restore(level, List.of(teleblock.getBlockPos()), teleblock.getPortalGroup());
		}
	}

	public static void teleport(Entity touchedEntity, TeleblockBlockEntity teleblock) {
		if (!(touchedEntity.level() instanceof ServerLevel level) || !teleblock.isConfigured())
			return;
		// The cooldown is read from the root vehicle, so a rider touching the cell is judged by
		// its mount's cooldown.
		Entity root = touchedEntity.getRootVehicle();
		long gameTime = level.getGameTime();
		if (root.getPersistentData().getLong(COOLDOWN_UNTIL) > gameTime)
			return;

		Vec3 destination = teleblock.getDestination();
		float destinationYaw = teleblock.getDestinationYaw();
		if (!Double.isFinite(destination.x) || !Double.isFinite(destination.y) || !Double.isFinite(destination.z))
			return;
		// Loads the destination chunk before anything is moved there.
		level.getChunkAt(BlockPos.containing(destination));

		// The riding tree is captured before teleporting, so later loops still cover every member.
		List<Entity> ridingTree = root.getSelfAndPassengers().toList();
		long cooldownUntil = gameTime + TELEPORT_COOLDOWN_TICKS;
		for (Entity member : ridingTree) {
			member.getPersistentData().putLong(COOLDOWN_UNTIL, cooldownUntil);
			member.fallDistance = 0.0F;
		}

		Vec3 velocity = root.getDeltaMovement();
		double horizontalSpeed = Math.sqrt(velocity.x * velocity.x + velocity.z * velocity.z);
		// Horizontal speed is turned to face the exit yaw and vertical speed is kept. Example:
		// velocity (3, 0.5, 4) has speed 5; yaw 90 gives direction (-1, 0, 0), so the exit
		// velocity is (-5, 0.5, 0).
		Vec3 exitDirection = Vec3.directionFromRotation(0.0F, destinationYaw);
		Vec3 exitVelocity = new Vec3(exitDirection.x * horizontalSpeed, velocity.y,
				exitDirection.z * horizontalSpeed);

		for (Entity member : ridingTree) {
			member.setYRot(destinationYaw);
			member.yRotO = destinationYaw;
			if (member instanceof LivingEntity living) {
				living.setYHeadRot(destinationYaw);
				living.setYBodyRot(destinationYaw);
			}
		}

		// Players go through the level-aware teleport that also sets their yaw; other entities
		// just get a position.
		if (root instanceof ServerPlayer player) {
			player.teleportTo(level, destination.x, destination.y, destination.z, Set.of(), destinationYaw,
					player.getXRot());
		} else {
			root.teleportTo(destination.x, destination.y, destination.z);
		}
		root.setDeltaMovement(exitVelocity);

		// Passengers are snapped back onto their vehicle's seat. Each player is sent its own
		// position and yaw, so its client matches the server after the root moved.
		for (Entity member : ridingTree) {
			Entity vehicle = member.getVehicle();
			if (vehicle != null)
				vehicle.positionRider(member);
			if (member instanceof ServerPlayer memberPlayer) {
				memberPlayer.connection.teleport(memberPlayer.getX(), memberPlayer.getY(), memberPlayer.getZ(),
						destinationYaw, memberPlayer.getXRot(), Set.of());
			}
		}
		if (root instanceof MotorcycleEntity motorcycle) {
			motorcycle.resetMovementHistoryAfterTeleport();
		}
	}

	public static void stop(MinecraftServer server) {
		ACTIVE.remove(server);
	}

	/**
	 * Collects the cells first and changes them afterwards. Only positions that still hold a
	 * configured teleblock of expectedGroup are touched, so cells replaced since, or owned by a
	 * newer group, stay as they are.
	 */
	private static boolean restore(ServerLevel level, Iterable<BlockPos> positions, UUID expectedGroup) {
		List<RestoreCell> cells = new ArrayList<>();
		for (BlockPos pos : positions) {
			if (level.getBlockEntity(pos) instanceof TeleblockBlockEntity teleblock && teleblock.isConfigured()
					&& expectedGroup.equals(teleblock.getPortalGroup())) {
				cells.add(new RestoreCell(pos.immutable(), teleblock.getRestoreState(),
						teleblock.getRestoreBlockEntityData()));
			}
		}
		if (cells.isEmpty())
			return false;
		DreamTransitionManager.runWithDreamBaseInternalMutation(() -> {
			for (RestoreCell cell : cells) {
				level.setBlock(cell.pos(), cell.state(), 3);
				restoreBlockEntityData(level, cell);
			}
		});
		return true;
	}

	/**
	 * Variant with no group check, used to roll back a partly finished create; it restores any
	 * configured teleblock at the given positions.
	 */
	private static void restore(ServerLevel level, Iterable<BlockPos> positions) {
		List<RestoreCell> cells = new ArrayList<>();
		for (BlockPos pos : positions) {
			if (level.getBlockEntity(pos) instanceof TeleblockBlockEntity teleblock && teleblock.isConfigured()) {
				cells.add(new RestoreCell(pos.immutable(), teleblock.getRestoreState(),
						teleblock.getRestoreBlockEntityData()));
			}
		}
		DreamTransitionManager.runWithDreamBaseInternalMutation(() -> {
			for (RestoreCell cell : cells) {
				level.setBlock(cell.pos(), cell.state(), 3);
				restoreBlockEntityData(level, cell);
			}
		});
	}

	/**
	 * Loads the saved data into whatever block entity setBlock created, then marks it changed so
	 * it is saved; a null record means the cell had no block entity.
	 */
	private static void restoreBlockEntityData(ServerLevel level, RestoreCell cell) {
		if (cell.blockEntityData() == null)
			return;
		BlockEntity restored = level.getBlockEntity(cell.pos());
		if (restored != null) {
			restored.loadWithComponents(cell.blockEntityData(), level.registryAccess());
			restored.setChanged();
		}
	}

	/**
	 * Yaw 90 gives sin 1 and cos 0, so X; yaw 0 gives Z; at yaw 45 the two are equal and the tie
	 * goes to X.
	 */
	private static Direction.Axis axisFromYaw(float yaw) {
		double radians = Math.toRadians(yaw);
		return Math.abs(Math.sin(radians)) >= Math.abs(Math.cos(radians)) ? Direction.Axis.X : Direction.Axis.Z;
	}

	public record PortalTarget(Vec3 position, float yaw) {
	}

	public record PortalPlacement(UUID groupId, List<BlockPos> positions) {
	}

	private record PortalGroup(ServerLevel level, List<BlockPos> positions) {
	}

	/**
	 * blockEntityData is null when the cell had no block entity.
	 */
	private record OriginalCell(BlockState state, CompoundTag blockEntityData) {
	}

	private record RestoreCell(BlockPos pos, BlockState state, CompoundTag blockEntityData) {
	}
}
