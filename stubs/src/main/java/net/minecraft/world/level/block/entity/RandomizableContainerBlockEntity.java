// Stand-in for Minecraft's RandomizableContainerBlockEntity: not its code. There are no loot tables here.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
	protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	/** True when a loot table was read instead of items; never here. */
	protected boolean tryLoadLootTable(CompoundTag tag) {
		return false;
	}

	protected boolean trySaveLootTable(CompoundTag tag) {
		return false;
	}
}
