/*
 * Places the arena structure template centred on a fixed point in the nightmare dimension and
 * records its bounds and spawn in NightmareBattleState. It also answers whether a position lies
 * inside those saved bounds. The bounds are used to find standing spots for arriving players and
 * the boss, and to decide which blocks are protected. Protection is lifted while this class places
 * or clears blocks. It is also lifted while a runnable passed to runOrdermSkill2BlockModification
 * runs on the current thread, tracked by a per-thread nesting depth.
 */
package net.mcreator.kamenriderzzz.world.nightmareworld.battle;

import java.util.Optional;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.world.nightmareworld.NightmareWorldConstants;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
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

public final class BattleStructureManager {
	public static final int CENTER_X = 1024;
	public static final int CENTER_Y = 226;
	public static final int CENTER_Z = 0;
	public static final int STRUCTURE_VERSION = 1;
	public static final ResourceLocation STRUCTURE_ID = ResourceLocation
			.fromNamespaceAndPath("kamen_rider_zzz", "battle");

	/**
	 * Shared across all threads and levels. It is true only around template placement and
	 * structure-block cleanup, so that isProtectedBattlePosition lets those writes through.
	 */
	private static boolean placementInProgress;
	private static final ThreadLocal<Integer> ORDERM_MODIFICATION_DEPTH = ThreadLocal.withInitial(() -> 0);

	private BattleStructureManager() {
	}

	public static boolean ensureGenerated(ServerLevel level) {
		if (!level.dimension().equals(NightmareWorldConstants.NIGHTMARE_LEVEL))
			return false;

		NightmareBattleState state = NightmareBattleState.get(level);
		Optional<StructureTemplate> optional = level.getStructureManager().get(STRUCTURE_ID);
		if (optional.isEmpty()) {
			KamenRiderZzzMod.LOGGER.warn("Nightmare battle structure {} was not found", STRUCTURE_ID);
			return false;
		}

		StructureTemplate template = optional.get();
		Vec3i size = template.getSize();
		BlockPos origin = centeredOrigin(size);
		// When the saved origin and size already match, the arena is not placed again. Only
		// leftover structure blocks inside the saved bounds are cleared.
		if (state.matchesStructure(origin, size)) {
			removeStructureBlocks(level, state);
			return true;
		}

		BlockPos min = origin;
		BlockPos max = origin.offset(size.getX() - 1, size.getY() - 1, size.getZ() - 1);
		loadChunks(level, min, max);

		// Template entities are placed only if no structure was generated before, so placing again
		// after a size change does not duplicate them.
		StructurePlaceSettings settings = new StructurePlaceSettings()
				.setMirror(Mirror.NONE)
				.setRotation(Rotation.NONE)
				.setIgnoreEntities(state.isStructureGenerated())
				.addProcessor(new BattleStructureProcessor());

		// The finally block resets the flag even if placement throws. Otherwise battle positions
		// would stay unprotected.
		placementInProgress = true;
		boolean placed;
		try {
			placed = template.placeInWorld(level, origin, origin, settings, level.getRandom(), Block.UPDATE_ALL);
		} finally {
			placementInProgress = false;
		}
		if (!placed)
			return false;

		BlockPos preferred = new BlockPos(CENTER_X, CENTER_Y, CENTER_Z);
		BlockPos spawn = findSafeStandingPosition(level, min, max, preferred, 3);
		state.markStructureGenerated(origin, spawn, min, max);
		refreshLighting(level, min, max);
		KamenRiderZzzMod.LOGGER.info("Generated nightmare battle structure {} at {}, spawn {}, bounds {} -> {}",
				STRUCTURE_ID, origin, spawn, min, max);
		return true;
	}

	public static BlockPos findArrivalPosition(ServerLevel level, BlockPos preferred) {
		NightmareBattleState state = NightmareBattleState.get(level);
		if (!state.isStructureGenerated())
			return preferred;
		return findSafeStandingPosition(level, state.min(), state.max(), preferred, 3);
	}

	public static BlockPos findBossSpawnPosition(ServerLevel level, BlockPos preferred) {
		NightmareBattleState state = NightmareBattleState.get(level);
		if (!state.isStructureGenerated())
			return preferred;
		// The boss needs 5 blocks of clearance, where arriving players need 3.
		return findSafeStandingPosition(level, state.min(), state.max(), preferred, 5);
	}

	public static boolean isProtectedBattlePosition(LevelAccessor levelAccessor, BlockPos pos) {
		return !placementInProgress
				&& ORDERM_MODIFICATION_DEPTH.get() == 0
				&& levelAccessor instanceof ServerLevel level
				&& level.dimension().equals(NightmareWorldConstants.NIGHTMARE_LEVEL)
				&& NightmareBattleState.get(level).contains(pos);
	}

	/**
	 * Each call adds one to the depth. On exit, the outermost call removes the ThreadLocal value
	 * and inner calls restore the previous depth. Protection therefore returns only after every
	 * nested action ends, even if one throws.
	 */
	public static void runOrdermSkill2BlockModification(Runnable action) {
		int previousDepth = ORDERM_MODIFICATION_DEPTH.get();
		ORDERM_MODIFICATION_DEPTH.set(previousDepth + 1);
		try {
			action.run();
		} finally {
			if (previousDepth == 0)
				ORDERM_MODIFICATION_DEPTH.remove();
			else
				ORDERM_MODIFICATION_DEPTH.set(previousDepth);
		}
	}

	public static boolean isInsideBattle(LevelAccessor levelAccessor, BlockPos pos) {
		return levelAccessor instanceof ServerLevel level
				&& level.dimension().equals(NightmareWorldConstants.NIGHTMARE_LEVEL)
				&& NightmareBattleState.get(level).contains(pos);
	}

	/**
	 * Example: a 31×20×31 template gives origin (1009, 216, -15), because floorDiv(31, 2) is 15
	 * and floorDiv(20, 2) is 10.
	 */
	private static BlockPos centeredOrigin(Vec3i size) {
		return new BlockPos(
				CENTER_X - Math.floorDiv(size.getX(), 2),
				CENTER_Y - Math.floorDiv(size.getY(), 2),
				CENTER_Z - Math.floorDiv(size.getZ(), 2));
	}

	private static void loadChunks(ServerLevel level, BlockPos min, BlockPos max) {
		ChunkPos minChunk = new ChunkPos(min);
		ChunkPos maxChunk = new ChunkPos(max);
		for (int x = minChunk.x; x <= maxChunk.x; x++)
			for (int z = minChunk.z; z <= maxChunk.z; z++)
				level.getChunk(x, z);
	}

	/**
	 * Searches square rings of growing radius around the clamped preferred column. For each
	 * radius, heights are tried in the order centerY, +1, -1, +2, -2 and so on. The first feet
	 * position inside the bounds wins if it has requiredHeight clear blocks above a floor with a
	 * sturdy top face.
	 */
	private static BlockPos findSafeStandingPosition(ServerLevel level, BlockPos min, BlockPos max,
			BlockPos preferred, int requiredHeight) {
		int centerX = Mth.clamp(preferred.getX(), min.getX(), max.getX());
		int centerZ = Mth.clamp(preferred.getZ(), min.getZ(), max.getZ());
		// Keeps the feet at least one block above the bottom bound and leaves requiredHeight
		// blocks below the top. For example, bounds Y 216..235 with height 3 clamp to 217..232.
		int centerY = Mth.clamp(preferred.getY(), min.getY() + 1, max.getY() - requiredHeight);
		int maxRadius = Math.max(max.getX() - min.getX(), max.getZ() - min.getZ());
		int maxVertical = Math.max(centerY - min.getY(), max.getY() - centerY);

		// Search outward in square rings, alternating above and below the preferred height
		for (int radius = 0; radius <= maxRadius; radius++) {
			for (int vertical = 0; vertical <= maxVertical; vertical++) {
				for (int sign : vertical == 0 ? new int[] { 0 } : new int[] { 1, -1 }) {
					int y = centerY + vertical * sign;
					if (y <= min.getY() || y + requiredHeight - 1 > max.getY())
						continue;
					for (int dx = -radius; dx <= radius; dx++) {
						for (int dz = -radius; dz <= radius; dz++) {
							// Skips interior cells so each radius checks only the ring's border.
							// Radius 0 checks only the centre.
							if (Math.abs(dx) != radius && Math.abs(dz) != radius)
								continue;
							BlockPos feet = new BlockPos(centerX + dx, y, centerZ + dz);
							if (!contains(min, max, feet) || !hasRoom(level, feet, requiredHeight))
								continue;
							BlockPos floor = feet.below();
							if (level.getBlockState(floor).isFaceSturdy(level, floor, Direction.UP))
								return feet;
						}
					}
				}
			}
		}
		// If no position qualifies, the clamped preferred position is returned without a room
		// check. Its top clamp is always max Y minus 2, whatever requiredHeight is.
		return stateFallback(min, max, preferred);
	}

	private static boolean hasRoom(ServerLevel level, BlockPos feet, int requiredHeight) {
		for (int offset = 0; offset < requiredHeight; offset++) {
			BlockPos pos = feet.above(offset);
			BlockState state = level.getBlockState(pos);
			// Any collision shape or any fluid makes the spot unusable, so water and lava count as
			// occupied.
			if (!state.getCollisionShape(level, pos).isEmpty() || !state.getFluidState().isEmpty())
				return false;
		}
		return true;
	}

	private static BlockPos stateFallback(BlockPos min, BlockPos max, BlockPos preferred) {
		return new BlockPos(
				Mth.clamp(preferred.getX(), min.getX(), max.getX()),
				Mth.clamp(preferred.getY(), min.getY() + 1, max.getY() - 2),
				Mth.clamp(preferred.getZ(), min.getZ(), max.getZ()));
	}

	private static boolean contains(BlockPos min, BlockPos max, BlockPos pos) {
		return pos.getX() >= min.getX() && pos.getX() <= max.getX()
				&& pos.getY() >= min.getY() && pos.getY() <= max.getY()
				&& pos.getZ() >= min.getZ() && pos.getZ() <= max.getZ();
	}

	private static void removeStructureBlocks(ServerLevel level, NightmareBattleState state) {
		placementInProgress = true;
		try {
			// betweenClosed reuses one mutable position, so it is copied before use.
			for (BlockPos mutable : BlockPos.betweenClosed(state.min(), state.max())) {
				BlockPos pos = mutable.immutable();
				if (level.getBlockState(pos).is(Blocks.STRUCTURE_BLOCK))
					level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
			}
		} finally {
			placementInProgress = false;
		}
	}

	private static void refreshLighting(ServerLevel level, BlockPos min, BlockPos max) {
		ThreadedLevelLightEngine lightEngine = level.getChunkSource().getLightEngine();

		// Each light-emitting block and its six neighbours are rechecked. Then light sources are
		// propagated for each chunk in the bounds, and an update is scheduled.
		for (BlockPos mutable : BlockPos.betweenClosed(min, max)) {
			BlockPos pos = mutable.immutable();
			if (level.getBlockState(pos).getLightEmission() > 0) {
				lightEngine.checkBlock(pos);
				for (Direction direction : Direction.values())
					lightEngine.checkBlock(pos.relative(direction));
			}
		}

		ChunkPos minChunk = new ChunkPos(min);
		ChunkPos maxChunk = new ChunkPos(max);
		for (int x = minChunk.x; x <= maxChunk.x; x++) {
			for (int z = minChunk.z; z <= maxChunk.z; z++)
				lightEngine.propagateLightSources(new ChunkPos(x, z));
		}
		lightEngine.tryScheduleUpdate();
	}
}
