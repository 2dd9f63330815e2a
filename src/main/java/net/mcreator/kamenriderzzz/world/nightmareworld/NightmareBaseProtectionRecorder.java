/*
 * A structure processor that, while a template is placed, swaps structure blocks for air. It adds
 * the world position of every other placed block that is neither air nor a light block to a set
 * owned by the caller, which becomes the list of protected positions.
 */
package net.mcreator.kamenriderzzz.world.nightmareworld;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

final class NightmareBaseProtectionRecorder extends StructureProcessor {
    private final Set<BlockPos> protectedBlocks;

    NightmareBaseProtectionRecorder(Set<BlockPos> protectedBlocks) {
        this.protectedBlocks = protectedBlocks;
    }

    @Override
    public StructureTemplate.StructureBlockInfo processBlock(
        LevelReader level,
        BlockPos structureOrigin,
        BlockPos pivot,
        StructureTemplate.StructureBlockInfo originalInfo,
        StructureTemplate.StructureBlockInfo placedInfo,
        StructurePlaceSettings settings
    ) {
        if (placedInfo.state().is(Blocks.STRUCTURE_BLOCK)) {
            // Returned as plain air with no block entity data, and before any recording, so these
            // spots are never protected.
            return new StructureTemplate.StructureBlockInfo(placedInfo.pos(), Blocks.AIR.defaultBlockState(), null);
        }
        if (!placedInfo.state().isAir() && !placedInfo.state().is(Blocks.LIGHT)) {
            // Stored as an immutable copy so later changes to a mutable position object cannot
            // alter the set.
            protectedBlocks.add(placedInfo.pos().immutable());
        }
        return placedInfo;
    }

    @Override
    protected StructureProcessorType<?> getType() {
        return StructureProcessorType.NOP;
    }
}
