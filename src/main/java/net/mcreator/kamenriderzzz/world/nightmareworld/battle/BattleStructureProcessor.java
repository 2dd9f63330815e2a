/*
 * Structure processor that turns every structure block in the template into air as it is placed
 * and passes all other blocks through unchanged. BattleStructureManager adds it to its placement
 * settings.
 */
package net.mcreator.kamenriderzzz.world.nightmareworld.battle;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

final class BattleStructureProcessor extends StructureProcessor {
	@Override
	public StructureTemplate.StructureBlockInfo processBlock(LevelReader level, BlockPos structureOrigin,
			BlockPos pivot, StructureTemplate.StructureBlockInfo originalInfo,
			StructureTemplate.StructureBlockInfo placedInfo, StructurePlaceSettings settings) {
		if (placedInfo.state().is(Blocks.STRUCTURE_BLOCK))
			return new StructureTemplate.StructureBlockInfo(placedInfo.pos(), Blocks.AIR.defaultBlockState(), null);
		return placedInfo;
	}

	@Override
	protected StructureProcessorType<?> getType() {
		return StructureProcessorType.NOP;
	}
}
