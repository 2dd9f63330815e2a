/*
 * Stops server-side block replacement in protected areas by cancelling LevelChunk.setBlockState
 * before it runs. This happens when the position is a protected dream base block, a protected
 * nightmare base block or a protected battle position, and the write would change the block type.
 * Writes in client levels are not affected.
 */
package net.mcreator.kamenriderzzz.mixin.Dream;

import net.mcreator.kamenriderzzz.world.Indream.DreamTransitionManager;
import net.mcreator.kamenriderzzz.world.nightmareworld.NightmareWorldManager;
import net.mcreator.kamenriderzzz.world.nightmareworld.battle.BattleStructureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LevelChunk.class)
public abstract class DreamLevelChunkBlockProtectionMixin {
    @Inject(method = "setBlockState", at = @At("HEAD"), cancellable = true)
    private void kamenriderzzz$protectDreamBase(BlockPos pos, BlockState newState, boolean moved, CallbackInfoReturnable<BlockState> cir) {
        LevelChunk chunk = (LevelChunk) (Object) this;
        // Only a change of Block is refused. A new state of the same block, such as a different
        // property value, still goes through, and the three area checks are only evaluated when
        // the chunk belongs to a ServerLevel.
        if (chunk.getLevel() instanceof ServerLevel serverLevel && (
                DreamTransitionManager.isProtectedDreamBaseBlock(serverLevel, pos)
                        || NightmareWorldManager.isProtectedBaseBlock(serverLevel, pos) || BattleStructureManager.isProtectedBattlePosition(serverLevel, pos)) && chunk.getBlockState(pos).getBlock() != newState.getBlock()) {
            // Returning null cancels the write and reports that no change was made.
            cir.setReturnValue(null);
        }
    }
}
