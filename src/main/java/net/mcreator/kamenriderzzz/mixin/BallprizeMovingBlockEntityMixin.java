/*
 * Hooks the end of the piston moving-block tick and finalTick. When the moved block is a
 * BallprizeBlock, BallprizePistonHandler.restoreIfReady can then restore it at the moving block's
 * position. tick is static and receives level and position as arguments, while finalTick is an
 * instance method and reads them from the block entity. This pairs with the capture done in
 * BallprizePistonBaseMixin before the move.
 */
package net.mcreator.kamenriderzzz.mixin;

import net.mcreator.kamenriderzzz.block.BallprizeBlock;
import net.mcreator.kamenriderzzz.block.BallprizePistonHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonMovingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PistonMovingBlockEntity.class)
public abstract class BallprizeMovingBlockEntityMixin {
	@Inject(method = "tick", at = @At("RETURN"))
	private static void kamenRiderZzz$restoreBallprizeAfterTick(Level level, BlockPos pos, BlockState state, PistonMovingBlockEntity movingBlockEntity, CallbackInfo callback) {
		// Only ballprize moves reach the handler; every other moved block keeps vanilla behaviour.
		if (movingBlockEntity.getMovedState().getBlock() instanceof BallprizeBlock)
			BallprizePistonHandler.restoreIfReady(level, pos);
	}

	/**
	 * Covers a move that finalTick ends early, so restoration does not rely only on the normal
	 * tick path.
	 */
	@Inject(method = "finalTick", at = @At("RETURN"))
	private void kamenRiderZzz$restoreBallprizeAfterForcedFinish(CallbackInfo callback) {
		PistonMovingBlockEntity movingBlockEntity = (PistonMovingBlockEntity) (Object) this;
		// A block entity not placed in a level has a null level, so the handler is skipped then.
		if (movingBlockEntity.getMovedState().getBlock() instanceof BallprizeBlock && movingBlockEntity.getLevel() != null)
			BallprizePistonHandler.restoreIfReady(movingBlockEntity.getLevel(), movingBlockEntity.getBlockPos());
	}
}
