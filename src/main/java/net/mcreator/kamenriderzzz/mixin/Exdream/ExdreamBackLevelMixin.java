/*
 * Records a block's previous state just before Level.setBlock writes a different one, passing the
 * old state to ExdreamBackManager. It does this only while the manager reports that it holds
 * records.
 */
package net.mcreator.kamenriderzzz.mixin.Exdream;

import net.mcreator.kamenriderzzz.skills.exdream.exdreamback.ExdreamBackManager;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Level.class)
public abstract class ExdreamBackLevelMixin {
    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z", at = @At("HEAD"))
    private void kamenriderzzz$rememberBlockBeforeExdreamBack(BlockPos pos, BlockState newState, int flags, int recursionLeft, CallbackInfoReturnable<Boolean> cir) {
        // The early return keeps the extra getBlockState lookup off every block write while
        // nothing is being recorded.
        if (!ExdreamBackManager.hasRecords())
            return;
        Level level = (Level) (Object) this;
        BlockState oldState = level.getBlockState(pos);
        // Equal states are skipped, so rewriting a block with its current state stores nothing.
        if (!oldState.equals(newState))
            ExdreamBackManager.rememberBlockBeforeChange(level, pos, oldState);
    }
}
