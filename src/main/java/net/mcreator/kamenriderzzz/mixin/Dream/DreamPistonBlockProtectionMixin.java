/*
 * Wraps piston block events according to where the piston stands. Inside a battle area the event
 * is refused outright. Inside a dream base or a nightmare base, the event runs between a begin and
 * an end internal-mutation call on the matching manager: begin is injected at HEAD and end at
 * RETURN.
 */
package net.mcreator.kamenriderzzz.mixin.Dream;

import net.mcreator.kamenriderzzz.world.Indream.DreamTransitionManager;
import net.mcreator.kamenriderzzz.world.nightmareworld.NightmareWorldManager;
import net.mcreator.kamenriderzzz.world.nightmareworld.battle.BattleStructureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PistonBaseBlock.class)
public abstract class DreamPistonBlockProtectionMixin {
    @Inject(method = "triggerEvent", at = @At("HEAD"), cancellable = true)
    private void kamenriderzzz$beginProtectedDreamPistonEvent(BlockState state, Level level, BlockPos pistonPos, int eventId, int eventParam, CallbackInfoReturnable<Boolean> cir) {
        if (BattleStructureManager.isInsideBattle(level, pistonPos)) {
            // Setting a return value at HEAD cancels the method, so the vanilla piston logic does
            // not run and the event reports false.
            cir.setReturnValue(false);
        } else {
            // A piston inside both areas begins both mutations, and each manager gets its own
            // matching end below.
            if (DreamTransitionManager.isInsideDreamBase(level, pistonPos))
                DreamTransitionManager.beginDreamBaseInternalMutation();
            if (NightmareWorldManager.isInsideBase(level, pistonPos))
                NightmareWorldManager.beginBaseInternalMutation();
        }
    }

    @Inject(method = "triggerEvent", at = @At("RETURN"))
    private void kamenriderzzz$endProtectedDreamPistonEvent(BlockState state, Level level, BlockPos pistonPos, int eventId, int eventParam, CallbackInfoReturnable<Boolean> cir) {
        // The end handler repeats the same area tests instead of remembering which begins ran.
        // Begin and end therefore pair up only as long as those tests give the same answer for
        // this position before and after the event.
        if (DreamTransitionManager.isInsideDreamBase(level, pistonPos))
            DreamTransitionManager.endDreamBaseInternalMutation();
        if (NightmareWorldManager.isInsideBase(level, pistonPos))
            NightmareWorldManager.endBaseInternalMutation();
    }
}
