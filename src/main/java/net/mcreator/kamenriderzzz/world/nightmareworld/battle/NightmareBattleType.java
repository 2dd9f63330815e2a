/*
 * Defines the three nightmare battle variants, each tied to a stone block, a boss entity type, a
 * display name and two numeric parameters. fromBlock maps a block back to its variant by identity,
 * and createMob builds that variant's boss for a level.
 */
package net.mcreator.kamenriderzzz.world.nightmareworld.battle;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlocks;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;

public enum NightmareBattleType {
    /**
     * The stone blocks are fetched once, when the enum class is initialized, and then held for the
     * enum's lifetime.
     */
    CATA("Catastrom", "Catastrom Nightmare", KamenRiderZzzModBlocks.CATASTONE.get(), 150, 5),
    PHANTOM("Phantom", "Phantom Nightmare", KamenRiderZzzModBlocks.PHANTOMSTONE.get(), 150, 5),
    FORGET("Forget", "Forget Nightmare", KamenRiderZzzModBlocks.FORGETSTONE.get(), 300, 8);

    private final String shortName;
    private final String displayName;
    private final Block stone;
    private final int experienceLevels;
    private final int mineralTypes;

    NightmareBattleType(final String shortName, final String displayName, final Block stone,
            final int experienceLevels, final int mineralTypes) {
        this.shortName = shortName;
        this.displayName = displayName;
        this.stone = stone;
        this.experienceLevels = experienceLevels;
        this.mineralTypes = mineralTypes;
    }

    public String shortName() {
        return this.shortName;
    }

    public String displayName() {
        return this.displayName;
    }

    public Block stone() {
        return this.stone;
    }

    public int experienceLevels() {
        return this.experienceLevels;
    }

    public int mineralTypes() {
        return this.mineralTypes;
    }

    @SuppressWarnings("unchecked")
    public Mob createMob(final ServerLevel level) {
        // The switch covers all three constants and has no default, so each new constant needs its
        // own case here.
        final EntityType<? extends Mob> type = switch (this) {
            case CATA -> KamenRiderZzzModEntities.CATANIGHTMARE.get();
            case PHANTOM -> KamenRiderZzzModEntities.PHANTOMNIGHTMARE.get();
            case FORGET -> KamenRiderZzzModEntities.FORGETNIGHTMARE.get();
        };
        // EntityType.create can return null, so callers should check the result.
        return type.create(level);
    }

    /**
     * Compares blocks by reference and returns null for any block that is not one of the stones;
     * if two variants shared a block, the first one declared would win.
     */
    public static NightmareBattleType fromBlock(final Block block) {
        for (final NightmareBattleType type : values()) {
            if (type.stone == block) {
                return type;
            }
        }
        return null;
    }
}
