// Stand-in for Minecraft's PistonBaseBlock: not its code. Its block event 0 pushes the line of blocks in front of
// it one block on, through moving-piston blocks that land when their block entity has ticked; event 1 retracts.
package net.minecraft.world.level.block.piston;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * The sticky flag is ignored and there is no extended property or head here, unlike Minecraft,
 * where a sticky piston pulls and the state records extension.
 */
public class PistonBaseBlock extends Block {
	public static final DirectionProperty FACING = DirectionProperty.create("facing", Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN);

	public PistonBaseBlock(boolean sticky, BlockBehaviour.Properties properties) {
		super(properties);
		registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING);
	}

	public boolean triggerEvent(BlockState state, Level level, BlockPos pos, int id, int param) {
		return moveBlocks(level, pos, state.getValue(FACING), id == 0);
	}

	public static boolean isPushable(BlockState state, Level level, BlockPos pos, Direction movement, boolean allowDestroy, Direction pistonFacing) {
		if (state.isAir())
			return true;
		// Any piston is refused here, unlike Minecraft, which pushes a retracted one.
		if (state.is(Blocks.BEDROCK) || state.getBlock() instanceof PistonBaseBlock || state.getDestroySpeed(level, pos) < 0)
			return false;
		return !state.hasBlockEntity();
	}

	private boolean moveBlocks(Level level, BlockPos pistonPos, Direction facing, boolean extending) {
		PistonStructureResolver resolver = new PistonStructureResolver(level, pistonPos, facing, extending);
		if (!resolver.resolve())
			return false;
		List<BlockPos> toPush = resolver.getToPush();
		Direction movement = resolver.getPushDirection();
		for (BlockPos p : toPush)
			if (!isPushable(level.getBlockState(p), level, p, movement, false, facing))
				return false;
		for (int i = toPush.size() - 1; i >= 0; i--) {
			BlockPos from = toPush.get(i);
			BlockState moved = level.getBlockState(from);
			BlockPos to = from.relative(movement);
			BlockState moving = Blocks.MOVING_PISTON.defaultBlockState();
			level.setBlock(to, moving, 68);
			level.setBlockEntity(to, new PistonMovingBlockEntity(to, moving, moved, facing, extending, false));
			level.setBlock(from, Blocks.AIR.defaultBlockState(), 2);
		}
		return true;
	}
}
