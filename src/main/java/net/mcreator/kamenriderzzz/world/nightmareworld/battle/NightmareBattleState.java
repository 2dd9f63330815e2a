/*
 * Persists the nightmare battle arena's per-level state as saved data: whether the arena structure
 * was built, its origin, spawn and inclusive bounds, and the battle phase machine with its tick
 * counter and boss id. get() returns the level's single stored instance, and load and save mirror
 * each other using the same tag keys, with positions split into X/Y/Z ints and enums stored as
 * ordinals. Each mutator calls setDirty so the change reaches disk on the next save. A battle
 * moves through startCountdown, markBossActive, startReturning and resetBattle, and each of these
 * also sets or clears phaseTicks and bossId.
 */
package net.mcreator.kamenriderzzz.world.nightmareworld.battle;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class NightmareBattleState extends SavedData {
    /**
     * Key under which the level's data storage files this state.
     */
    private static final String DATA_NAME = "kamen_rider_zzz_nightmare_battle";
    private static final SavedData.Factory<NightmareBattleState> FACTORY = new SavedData.Factory<>(
            NightmareBattleState::new,
            NightmareBattleState::load);

    private boolean structureGenerated;
    private int structureVersion;
    private BlockPos origin = BlockPos.ZERO;
    /**
     * Default spawn, kept until markStructureGenerated replaces it; load also falls back to it
     * when any of SpawnX/Y/Z is absent.
     */
    private BlockPos spawn = new BlockPos(1024, 226, 0);
    private BlockPos min = BlockPos.ZERO;
    private BlockPos max = BlockPos.ZERO;
    private Phase phase = Phase.IDLE;
    private NightmareBattleType battleType = NightmareBattleType.CATA;
    /**
     * Ticks for the current phase: set from the caller in COUNTDOWN and RETURNING, and zero in
     * ACTIVE and IDLE. load and setPhaseTicks clamp it to at least 0, but startCountdown and
     * startReturning do not.
     */
    private int phaseTicks;
    /**
     * Only markBossActive and load set this; every other phase change clears it to null.
     */
    private UUID bossId;

    /**
     * Returns the instance already held by the level's storage, or builds one through FACTORY
     * (from disk if a save exists, otherwise new).
     */
    public static NightmareBattleState get(final ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    private static NightmareBattleState load(final CompoundTag tag,
            final HolderLookup.Provider registries) {
        final NightmareBattleState state = new NightmareBattleState();
        state.structureGenerated = tag.getBoolean("StructureGenerated");
        state.structureVersion = tag.getInt("StructureVersion");
        state.origin = readPos(tag, "Origin", state.origin);
        state.spawn = readPos(tag, "Spawn", state.spawn);
        state.min = readPos(tag, "Min", state.min);
        state.max = readPos(tag, "Max", state.max);
        // An out-of-range ordinal, for example 7 when there are 4 phases, is ignored and the
        // default IDLE stays.
        final int phase = tag.getInt("Phase");
        if (phase >= 0 && phase < Phase.values().length) {
            state.phase = Phase.values()[phase];
        }
        final int type = tag.getInt("BattleType");
        if (type >= 0 && type < NightmareBattleType.values().length) {
            state.battleType = NightmareBattleType.values()[type];
        }
        // A negative stored value becomes 0.
        state.phaseTicks = Math.max(0, tag.getInt("PhaseTicks"));
        // A missing BossId leaves null, which matches save leaving the key out when bossId is
        // null.
        if (tag.hasUUID("BossId")) {
            state.bossId = tag.getUUID("BossId");
        }
        return state;
    }

    @Override
    public CompoundTag save(final CompoundTag tag, final HolderLookup.Provider registries) {
        tag.putBoolean("StructureGenerated", this.structureGenerated);
        tag.putInt("StructureVersion", this.structureVersion);
        writePos(tag, "Origin", this.origin);
        writePos(tag, "Spawn", this.spawn);
        writePos(tag, "Min", this.min);
        writePos(tag, "Max", this.max);
        // Ordinals are what get written, so the declaration order of Phase and NightmareBattleType
        // is part of the save format.
        tag.putInt("Phase", this.phase.ordinal());
        tag.putInt("BattleType", this.battleType.ordinal());
        tag.putInt("PhaseTicks", this.phaseTicks);
        if (this.bossId != null) {
            tag.putUUID("BossId", this.bossId);
        }
        return tag;
    }

    /**
     * Also requires version 1 and a stored max equal to origin plus size minus one on each axis.
     * Example: origin (0,100,0) with size (64,32,64) expects max (63,131,63). min is not compared.
     */
    public boolean matchesStructure(final BlockPos expectedOrigin, final Vec3i size) {
        return this.structureGenerated
                && this.structureVersion == 1
                && this.origin.equals(expectedOrigin)
                && this.max.equals(expectedOrigin.offset(size.getX() - 1, size.getY() - 1, size.getZ() - 1));
    }

    public void markStructureGenerated(final BlockPos origin, final BlockPos spawn,
            final BlockPos min, final BlockPos max) {
        this.structureGenerated = true;
        // Version 1 is the only value that matchesStructure accepts.
        this.structureVersion = 1;
        // immutable() copies a mutable position, so later changes the caller makes to its own
        // position object do not move the stored bounds.
        this.origin = origin.immutable();
        this.spawn = spawn.immutable();
        this.min = min.immutable();
        this.max = max.immutable();
        this.setDirty();
    }

    public boolean isStructureGenerated() {
        return this.structureGenerated;
    }

    public BlockPos spawn() {
        return this.spawn;
    }

    public BlockPos min() {
        return this.min;
    }

    public BlockPos max() {
        return this.max;
    }

    public Phase phase() {
        return this.phase;
    }

    public NightmareBattleType battleType() {
        return this.battleType;
    }

    public int phaseTicks() {
        return this.phaseTicks;
    }

    public UUID bossId() {
        return this.bossId;
    }

    public boolean isBattleRunning() {
        return this.phase != Phase.IDLE;
    }

    /**
     * The test is inclusive on every axis, and it always returns false until the structure is
     * generated, whatever min and max hold.
     */
    public boolean contains(final BlockPos pos) {
        return this.structureGenerated
                && pos.getX() >= this.min.getX() && pos.getX() <= this.max.getX()
                && pos.getY() >= this.min.getY() && pos.getY() <= this.max.getY()
                && pos.getZ() >= this.min.getZ() && pos.getZ() <= this.max.getZ();
    }

    /**
     * Clears any earlier boss id so it is not taken as the current boss. ticks is stored
     * unclamped.
     */
    public void startCountdown(final NightmareBattleType type, final int ticks) {
        this.phase = Phase.COUNTDOWN;
        this.battleType = type;
        this.phaseTicks = ticks;
        this.bossId = null;
        this.setDirty();
    }

    public void setPhaseTicks(final int ticks) {
        this.phaseTicks = Math.max(0, ticks);
        this.setDirty();
    }

    public void markBossActive(final UUID bossId) {
        this.phase = Phase.ACTIVE;
        this.phaseTicks = 0;
        this.bossId = bossId;
        this.setDirty();
    }

    public void startReturning(final int ticks) {
        this.phase = Phase.RETURNING;
        this.phaseTicks = ticks;
        this.bossId = null;
        this.setDirty();
    }

    public void resetBattle() {
        this.phase = Phase.IDLE;
        this.phaseTicks = 0;
        this.bossId = null;
        this.setDirty();
    }

    /**
     * All three components must be present; if any one is missing, the whole fallback is returned
     * rather than a partly read position.
     */
    private static BlockPos readPos(final CompoundTag tag, final String prefix, final BlockPos fallback) {
        if (!tag.contains(prefix + "X") || !tag.contains(prefix + "Y") || !tag.contains(prefix + "Z")) {
            return fallback;
        }
        return new BlockPos(tag.getInt(prefix + "X"), tag.getInt(prefix + "Y"), tag.getInt(prefix + "Z"));
    }

    private static void writePos(final CompoundTag tag, final String prefix, final BlockPos pos) {
        tag.putInt(prefix + "X", pos.getX());
        tag.putInt(prefix + "Y", pos.getY());
        tag.putInt(prefix + "Z", pos.getZ());
    }

    /**
     * Saved by ordinal, so reordering or inserting constants changes how existing saves are read.
     */
    public enum Phase {
        IDLE,
        COUNTDOWN,
        ACTIVE,
        RETURNING
    }
}
