// Stand-in for Minecraft's BlockState: not its code.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
	private final Block owner;

	public BlockState(Block owner) {
		this.owner = owner;
	}

	public Block getBlock() {
		return owner;
	}

	public boolean is(Block block) {
		return owner == block;
	}

	public boolean isAir() {
		return owner == Blocks.AIR;
	}

	public float getDestroySpeed(net.minecraft.world.level.BlockGetter level, BlockPos pos) {
		return owner.properties.destroyTime;
	}

	public void onPlace(Level level, BlockPos pos, BlockState old, boolean moving) {
		owner.onPlace(this, level, pos, old, moving);
	}

	public void onRemove(Level level, BlockPos pos, BlockState newState, boolean moving) {
		owner.onRemove(this, level, pos, newState, moving);
	}

	@Override
	public String toString() {
		return owner.getDescriptionId();
	}
}
