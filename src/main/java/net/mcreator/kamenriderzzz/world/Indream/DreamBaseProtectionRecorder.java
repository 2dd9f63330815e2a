/*
 * Acts as a structure processor that watches a template being placed and records, into a set
 * supplied by its creator, the world position of each placed block other than air and light
 * blocks, without changing any block.
 */
package net.mcreator.kamenriderzzz.world.Indream;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

final class DreamBaseProtectionRecorder extends StructureProcessor {
	/**
	 * Owned by the caller and added to during placement; it is not copied, so the caller sees
	 * positions as they are recorded.
	 */
	private final Set<BlockPos> protectedBlocks;

	DreamBaseProtectionRecorder(Set<BlockPos> protectedBlocks) {
		this.protectedBlocks = protectedBlocks;
	}

	@Override
	public StructureTemplate.StructureBlockInfo processBlock(LevelReader world, BlockPos offset, BlockPos position,
			StructureTemplate.StructureBlockInfo rawBlock, StructureTemplate.StructureBlockInfo block,
			StructurePlaceSettings settings) {
		// Record every placed block except air and light blocks; the block itself is unchanged.
		if (!block.state().isAir() && !block.state().is(Blocks.LIGHT))
			protectedBlocks.add(block.pos().immutable());
		return block;
	}

	@Override
	protected StructureProcessorType<?> getType() {
		// Reports the vanilla no-op processor type rather than a type of its own.
		return StructureProcessorType.NOP;
	}
}
