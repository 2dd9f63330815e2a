// Stand-in for Minecraft's PistonMovingBlockEntity: not its code. Carries a moved block for two ticks, then puts it down.
package net.minecraft.world.level.block.piston;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class PistonMovingBlockEntity extends BlockEntity {
	private final BlockState movedState;
	private final Direction direction;
	private final boolean extending;
	private float progress;

	/**
	 * isSourcePiston is dropped here, while Minecraft keeps it to tell the piston head apart.
	 */
	public PistonMovingBlockEntity(BlockPos pos, BlockState state, BlockState movedState, Direction direction, boolean extending, boolean isSourcePiston) {
		super(BlockEntityType.PISTON, pos, state);
		this.movedState = movedState;
		this.direction = direction;
		this.extending = extending;
	}

	public BlockState getMovedState() {
		return movedState;
	}

	public Direction getDirection() {
		return direction;
	}

	public boolean isExtending() {
		return extending;
	}

	public float getProgress(float partialTick) {
		return Math.min(1.0F, progress + partialTick * 0.5F);
	}

	public static void tick(Level level, BlockPos pos, BlockState state, PistonMovingBlockEntity movingPiston) {
		// Entities in the way are not moved here, unlike Minecraft.
		movingPiston.progress += 0.5F;
		if (movingPiston.progress >= 1.0F)
			movingPiston.land();
	}

	/** Ends the move at once (the game does this when the move is cut short). */
	public void finalTick() {
		if (level != null && progress < 1.0F) {
			progress = 1.0F;
			land();
		}
	}

	private void land() {
		if (level.getBlockEntity(worldPosition) != this || !level.getBlockState(worldPosition).is(Blocks.MOVING_PISTON))
			return;
		level.removeBlockEntity(worldPosition);
		level.setBlock(worldPosition, movedState, 3);
	}
}
