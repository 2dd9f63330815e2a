/*
 * Carries Ballprize block entity data across a piston move. captureMove recomputes the structure
 * being pushed and snapshots each Ballprize block entity in it, keyed by level and landing
 * position. restoreIfReady, once a Ballprize block entity exists at a destination, loads the
 * matching snapshot, sends a block update and reschedules a pending reveal. A snapshot only takes
 * effect if captureMove ran for that destination first, and each snapshot is used once.
 */
package net.mcreator.kamenriderzzz.block;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.mcreator.kamenriderzzz.block.entity.BallprizeTileEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.piston.PistonStructureResolver;

public final class BallprizePistonHandler {
	// Block entity snapshots keyed by the position the pushed block will land on.
	private static final Map<ServerLevel, Map<BlockPos, CompoundTag>> PENDING = new WeakHashMap<>();

	private BallprizePistonHandler() {}

	public static void captureMove(Level level, BlockPos pistonPos, Direction pistonDirection, boolean extending) {
		if (!(level instanceof ServerLevel serverLevel))
			return;

		// Resolves the same structure the piston would move; if it cannot push, nothing is stored.
		PistonStructureResolver resolver = new PistonStructureResolver(level, pistonPos, pistonDirection, extending);
		if (!resolver.resolve())
			return;

		Direction movement = resolver.getPushDirection();
		Map<BlockPos, CompoundTag> levelPending = PENDING.computeIfAbsent(serverLevel, ignored -> new HashMap<>());
		for (BlockPos sourcePos : resolver.getToPush()) {
			BlockEntity blockEntity = level.getBlockEntity(sourcePos);
			if (!(blockEntity instanceof BallprizeTileEntity))
				continue;

			BlockPos destination = sourcePos.relative(movement).immutable();
			// Copied so later changes to the moving block entity do not alter the snapshot.
			levelPending.put(destination, blockEntity.saveWithoutMetadata(serverLevel.registryAccess()).copy());
		}
	}

	public static void restoreIfReady(Level level, BlockPos destination) {
		if (!(level instanceof ServerLevel serverLevel))
			return;
		if (!(level.getBlockEntity(destination) instanceof BallprizeTileEntity blockEntity))
			return;

		Map<BlockPos, CompoundTag> levelPending = PENDING.get(serverLevel);
		if (levelPending == null)
			return;

		// Removed before the null check, so each destination is consumed at most once.
		CompoundTag snapshot = levelPending.remove(destination);
		if (levelPending.isEmpty())
			PENDING.remove(serverLevel);
		if (snapshot == null)
			return;

		blockEntity.loadWithComponents(snapshot, serverLevel.registryAccess());
		blockEntity.setChanged();
		serverLevel.sendBlockUpdated(destination, blockEntity.getBlockState(), blockEntity.getBlockState(), 3);
		if (blockEntity.isPrizeActive() && blockEntity.getDisplayedOutput() == 0) {
			// At least 1 tick, so an overdue reveal still fires on the next tick.
			long remaining = Math.max(1L, blockEntity.getRevealAtTick() - serverLevel.getGameTime());
			serverLevel.scheduleTick(destination, blockEntity.getBlockState().getBlock(), (int) Math.min(remaining, Integer.MAX_VALUE));
		}
	}
}
