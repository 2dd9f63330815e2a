/*
 * Persists, per server level, whether the Indream base has been generated, along with its template
 * origin, spawn point, inclusive bounding box and the block positions it protects. get loads or
 * creates the single instance stored under DATA_NAME. markGenerated replaces everything, stamps
 * format version 4 and resets lighting to not ready, after which markLightingReady stamps lighting
 * version 6. The contains and protects queries answer false until generation is marked, and the
 * mutators call setDirty so changes are saved, unprotect only when something was removed.
 */
package net.mcreator.kamenriderzzz.world.Indream;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Saved generation, bounds, spawn and protected-block data for the Indream base.
 */
public final class DreamBaseState extends SavedData {
	private static final String DATA_NAME = "kamen_rider_zzz_dream_base";
	private static final SavedData.Factory<DreamBaseState> FACTORY = new SavedData.Factory<>(DreamBaseState::new,
			DreamBaseState::load);

	private boolean generated;
	private int version;
	private int lightingVersion;
	private BlockPos origin = BlockPos.ZERO;
	private BlockPos spawn = BlockPos.containing(-2, 226, -2);
	private BlockPos min = BlockPos.ZERO;
	private BlockPos max = BlockPos.ZERO;
	/**
	 * Positions are stored packed with BlockPos.asLong, so lookups pack the queried position the
	 * same way.
	 */
	private final Set<Long> protectedBlocks = new HashSet<>();

	public static DreamBaseState get(ServerLevel level) {
		return level.getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
	}

	/**
	 * Missing keys read as false or 0, so an empty tag loads as not generated with version 0 and
	 * lighting not ready; positions fall back to the field defaults.
	 */
	private static DreamBaseState load(CompoundTag tag, HolderLookup.Provider registries) {
		DreamBaseState state = new DreamBaseState();
		state.generated = tag.getBoolean("Generated");
		state.version = tag.getInt("Version");
		state.lightingVersion = tag.getInt("LightingVersion");
		state.origin = readPos(tag, "Origin", BlockPos.ZERO);
		state.spawn = readPos(tag, "Spawn", BlockPos.containing(-2, 226, -2));
		state.min = readPos(tag, "Min", BlockPos.ZERO);
		state.max = readPos(tag, "Max", BlockPos.ZERO);
		for (long packed : tag.getLongArray("ProtectedBlocks"))
			state.protectedBlocks.add(packed);
		return state;
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		tag.putBoolean("Generated", generated);
		tag.putInt("Version", version);
		tag.putInt("LightingVersion", lightingVersion);
		writePos(tag, "Origin", origin);
		writePos(tag, "Spawn", spawn);
		writePos(tag, "Min", min);
		writePos(tag, "Max", max);
		tag.putLongArray("ProtectedBlocks", protectedBlocks.stream().mapToLong(Long::longValue).toArray());
		return tag;
	}

	public boolean isGenerated() {
		return generated;
	}

	/**
	 * Checks the saved base against a template placed at expectedOrigin: the max corner is
	 * inclusive, so origin (0, 64, 0) with size (48, 32, 48) expects max (47, 95, 47); a version
	 * other than 4 or an empty protected set also fails the match.
	 */
	public boolean matchesTemplate(BlockPos expectedOrigin, Vec3i expectedSize) {
		BlockPos expectedMax = expectedOrigin.offset(expectedSize.getX() - 1, expectedSize.getY() - 1,
				expectedSize.getZ() - 1);
		return generated && version == 4 && origin.equals(expectedOrigin) && min.equals(expectedOrigin)
				&& max.equals(expectedMax) && !protectedBlocks.isEmpty();
	}

	public BlockPos origin() {
		return origin;
	}

	public BlockPos spawn() {
		return spawn;
	}

	public BlockPos min() {
		return min;
	}

	public BlockPos max() {
		return max;
	}

	public boolean isLightingReady() {
		return lightingVersion == 6;
	}

	public void markLightingReady() {
		lightingVersion = 6;
		setDirty();
	}

	/**
	 * Inclusive on both corners, and false before generation whatever the stored bounds.
	 */
	public boolean contains(BlockPos pos) {
		return generated && pos.getX() >= min.getX() && pos.getX() <= max.getX() && pos.getY() >= min.getY()
				&& pos.getY() <= max.getY() && pos.getZ() >= min.getZ() && pos.getZ() <= max.getZ();
	}

	public boolean protects(BlockPos pos) {
		return generated && protectedBlocks.contains(pos.asLong());
	}

	/**
	 * Only marks the data dirty when the position was actually protected.
	 */
	public void unprotect(BlockPos pos) {
		if (protectedBlocks.remove(pos.asLong()))
			setDirty();
	}

	public void markGenerated(BlockPos origin, BlockPos spawn, BlockPos min, BlockPos max,
			Set<BlockPos> protectedBlocks) {
		this.generated = true;
		this.version = 4;
		this.lightingVersion = 0;
		this.origin = origin.immutable();
		this.spawn = spawn.immutable();
		this.min = min.immutable();
		this.max = max.immutable();
		// Replaces rather than merges the previous protected set.
		this.protectedBlocks.clear();
		for (BlockPos pos : protectedBlocks)
			this.protectedBlocks.add(pos.asLong());
		setDirty();
	}

	private static BlockPos readPos(CompoundTag tag, String prefix, BlockPos fallback) {
		String x = prefix + "X";
		String y = prefix + "Y";
		String z = prefix + "Z";
		// All three axis keys must be present, otherwise the fallback is used whole.
		if (!tag.contains(x) || !tag.contains(y) || !tag.contains(z))
			return fallback;
		return new BlockPos(tag.getInt(x), tag.getInt(y), tag.getInt(z));
	}

	private static void writePos(CompoundTag tag, String prefix, BlockPos pos) {
		tag.putInt(prefix + "X", pos.getX());
		tag.putInt(prefix + "Y", pos.getY());
		tag.putInt(prefix + "Z", pos.getZ());
	}
}
