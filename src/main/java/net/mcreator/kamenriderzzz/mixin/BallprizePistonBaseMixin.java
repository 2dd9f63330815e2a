/*
 * Makes ballprize blocks pushable and records piston moves before they happen. The isPushable
 * redirect stops the block entity check from rejecting ballprize blocks. The moveBlocks hook
 * passes the piston position, facing and extend flag to BallprizePistonHandler before vanilla
 * changes any block.
 */
package net.mcreator.kamenriderzzz.mixin;

import net.mcreator.kamenriderzzz.block.BallprizeBlock;
import net.mcreator.kamenriderzzz.block.BallprizePistonHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PistonBaseBlock.class)
public abstract class BallprizePistonBaseMixin {
	// Lets pistons push ballprize blocks even though they carry a block entity
	@Redirect(method = "isPushable", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/block/state/BlockState;hasBlockEntity()Z"))
	private static boolean kamenRiderZzz$allowBallprizeBlockEntity(BlockState state) {
		// Other blocks with a block entity still get the vanilla result, so only ballprize blocks
		// are exempted.
		return state.hasBlockEntity() && !(state.getBlock() instanceof BallprizeBlock);
	}

	@Inject(method = "moveBlocks", at = @At("HEAD"))
	private void kamenRiderZzz$captureBallprizeBeforePistonMove(Level level, BlockPos pistonPos, Direction pistonDirection, boolean extending,
			CallbackInfoReturnable<Boolean> callback) {
		// Runs at HEAD on every moveBlocks call, whichever blocks are involved, so the capture
		// sees the world before any block is removed.
		BallprizePistonHandler.captureMove(level, pistonPos, pistonDirection, extending);
	}
}
