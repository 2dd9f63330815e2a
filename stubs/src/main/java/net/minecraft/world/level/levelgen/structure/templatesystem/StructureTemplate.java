// Stand-in for Minecraft's StructureTemplate: not its code. A size and a list of blocks, placed through the
// settings' processors.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTemplate {
	private final Vec3i size;
	private final List<StructureBlockInfo> blocks;

	public StructureTemplate(Vec3i size, List<StructureBlockInfo> blocks) {
		this.size = size;
		this.blocks = blocks;
	}

	public Vec3i getSize() {
		return size;
	}

	/**
	 * Blocks are only offset by pos; unlike Minecraft, the settings' rotation and mirror are
	 * ignored and block nbt is not placed.
	 */
	public boolean placeInWorld(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
		for (StructureBlockInfo raw : blocks) {
			StructureBlockInfo placed = new StructureBlockInfo(pos.offset(raw.pos()), raw.state(), raw.nbt());
			for (StructureProcessor processor : settings.getProcessors())
				if (placed != null)
					placed = processor.processBlock(level, pos, pivot, raw, placed, settings);
			if (placed != null)
				level.setBlock(placed.pos(), placed.state(), flags);
		}
		return true;
	}

	public record StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {
	}
}
