// Stand-in for Minecraft's MovingPistonBlock: not its code. The block a moving block stands as until it lands.
package net.minecraft.world.level.block.piston;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class MovingPistonBlock extends Block implements EntityBlock {
	public MovingPistonBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// Any type gets this ticker here, while Minecraft gives null unless the type is the piston
		// one.
		return (l, pos, s, be) -> PistonMovingBlockEntity.tick(l, pos, s, (PistonMovingBlockEntity) be);
	}
}
