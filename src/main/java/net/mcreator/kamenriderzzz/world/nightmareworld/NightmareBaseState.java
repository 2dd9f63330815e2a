/*
 * Keeps per-level saved data about the generated nightmare base: whether it was built and at which
 * format version, its origin, its spawn point, its inclusive bounding box and the block positions
 * that count as protected. markGenerated records a fresh placement and marks the data dirty, and
 * save and load move it to and from NBT. matchesTemplate lets a caller decide whether the stored
 * base still fits an expected template. contains and protects answer false until the base is
 * generated, and unprotect removes single positions.
 */
package net.mcreator.kamenriderzzz.world.nightmareworld;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class NightmareBaseState extends SavedData {
    private static final String DATA_NAME = "kamen_rider_zzz_nightmare_base";
    /**
     * New levels get an empty state from the constructor, while existing data goes through load.
     */
    private static final Factory<NightmareBaseState> FACTORY =
        new Factory<>(NightmareBaseState::new, NightmareBaseState::load);

    private boolean generated;
    private int version;
    private BlockPos origin = BlockPos.ZERO;
    private BlockPos spawn = new BlockPos(0, 226, 0);
    private BlockPos min = BlockPos.ZERO;
    private BlockPos max = BlockPos.ZERO;
    /**
     * Positions are kept packed with BlockPos.asLong, which is also how protects and unprotect
     * look them up.
     */
    private final Set<Long> protectedBlocks = new HashSet<>();

    public static NightmareBaseState get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    private static NightmareBaseState load(CompoundTag tag, HolderLookup.Provider registries) {
        NightmareBaseState state = new NightmareBaseState();
        // Missing keys read as false and 0, so data without a Version fails matchesTemplate and
        // counts as not built.
        state.generated = tag.getBoolean("Generated");
        state.version = tag.getInt("Version");
        state.origin = readPos(tag, "Origin", BlockPos.ZERO);
        state.spawn = readPos(tag, "Spawn", state.spawn);
        state.min = readPos(tag, "Min", BlockPos.ZERO);
        state.max = readPos(tag, "Max", BlockPos.ZERO);
        // An absent array reads as empty, which leaves nothing protected.
        for (long packedPos : tag.getLongArray("ProtectedBlocks")) {
            state.protectedBlocks.add(packedPos);
        }
        return state;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("Generated", generated);
        tag.putInt("Version", version);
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

    public boolean matchesTemplate(BlockPos expectedOrigin, Vec3i expectedSize) {
        // The template size becomes an inclusive corner: an origin of 0, 0, 0 with size 3, 2, 4
        // gives a max of 2, 1, 3.
        BlockPos expectedMax = expectedOrigin.offset(
            expectedSize.getX() - 1,
            expectedSize.getY() - 1,
            expectedSize.getZ() - 1
        );
        // Requires the version 1 that markGenerated writes and at least one protected block, so an
        // empty recorded set forces a mismatch.
        return generated
            && version == 1
            && origin.equals(expectedOrigin)
            && min.equals(expectedOrigin)
            && max.equals(expectedMax)
            && !protectedBlocks.isEmpty();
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

    public boolean contains(BlockPos pos) {
        return generated
            && pos.getX() >= min.getX() && pos.getX() <= max.getX()
            && pos.getY() >= min.getY() && pos.getY() <= max.getY()
            && pos.getZ() >= min.getZ() && pos.getZ() <= max.getZ();
    }

    public boolean protects(BlockPos pos) {
        return generated && protectedBlocks.contains(pos.asLong());
    }

    public void unprotect(BlockPos pos) {
        // Only an actual removal marks the data dirty, so unprotecting an unrecorded position
        // causes no save.
        if (protectedBlocks.remove(pos.asLong())) {
            setDirty();
        }
    }

    public void markGenerated(
        BlockPos origin,
        BlockPos spawn,
        BlockPos min,
        BlockPos max,
        Set<BlockPos> protectedBlocks
    ) {
        this.generated = true;
        this.version = 1;
        this.origin = origin.immutable();
        this.spawn = spawn.immutable();
        this.min = min.immutable();
        this.max = max.immutable();
        // Any previously stored protected positions are discarded before the new ones are packed
        // in.
        this.protectedBlocks.clear();
        for (BlockPos pos : protectedBlocks) {
            this.protectedBlocks.add(pos.asLong());
        }
        setDirty();
    }

    private static BlockPos readPos(CompoundTag tag, String prefix, BlockPos fallback) {
        // All three coordinate keys must exist, so if SpawnZ is missing, for example, the whole
        // spawn falls back to 0, 226, 0.
        if (tag.contains(prefix + "X") && tag.contains(prefix + "Y") && tag.contains(prefix + "Z")) {
            return new BlockPos(tag.getInt(prefix + "X"), tag.getInt(prefix + "Y"), tag.getInt(prefix + "Z"));
        }
        return fallback;
    }

    private static void writePos(CompoundTag tag, String prefix, BlockPos pos) {
        tag.putInt(prefix + "X", pos.getX());
        tag.putInt(prefix + "Y", pos.getY());
        tag.putInt(prefix + "Z", pos.getZ());
    }
}
