/*
 * Brackets each moving-piston tick and final tick with begin and end internal-mutation calls on
 * DreamTransitionManager and NightmareWorldManager. This applies when the moving block's position
 * lies inside a dream base or a nightmare base. Head injectors open the bracket, and return
 * injectors close it using the same area checks, so the calls come in pairs. Both the static tick
 * and the instance finalTick are covered, since both write the moved block into the level.
 */
package net.mcreator.kamenriderzzz.mixin.Dream;

import net.mcreator.kamenriderzzz.world.Indream.DreamTransitionManager;
import net.mcreator.kamenriderzzz.world.nightmareworld.NightmareWorldManager;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonMovingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PistonMovingBlockEntity.class)
public abstract class DreamPistonMovingBlockEntityProtectionMixin {
    /**
     * tick is static in the vanilla class, so this injector is static too. It receives the level
     * and position as parameters instead of reading them from this.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private static void kamenriderzzz$beginProtectedDreamPistonTick(Level level, BlockPos pos, BlockState state, PistonMovingBlockEntity movingPiston, CallbackInfo ci) {
        // A position inside both a dream base and a nightmare base begins both mutations, and each
        // is ended separately on return.
        if (DreamTransitionManager.isInsideDreamBase(level, pos))
            DreamTransitionManager.beginDreamBaseInternalMutation();
        if (NightmareWorldManager.isInsideBase(level, pos))
            NightmareWorldManager.beginBaseInternalMutation();
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private static void kamenriderzzz$endProtectedDreamPistonTick(Level level, BlockPos pos, BlockState state, PistonMovingBlockEntity movingPiston, CallbackInfo ci) {
        if (DreamTransitionManager.isInsideDreamBase(level, pos))
            DreamTransitionManager.endDreamBaseInternalMutation();
        if (NightmareWorldManager.isInsideBase(level, pos))
            NightmareWorldManager.endBaseInternalMutation();
    }

    /**
     * finalTick is an instance method with no parameters, so the level and position come from the
     * block entity itself, reached by casting this.
     */
    @Inject(method = "finalTick", at = @At("HEAD"))
    private void kamenriderzzz$beginProtectedDreamPistonFinalTick(CallbackInfo ci) {
        PistonMovingBlockEntity movingPiston = (PistonMovingBlockEntity) (Object) this;
        if (DreamTransitionManager.isInsideDreamBase(movingPiston.getLevel(), movingPiston.getBlockPos()))
            DreamTransitionManager.beginDreamBaseInternalMutation();
        if (NightmareWorldManager.isInsideBase(movingPiston.getLevel(), movingPiston.getBlockPos()))
            NightmareWorldManager.beginBaseInternalMutation();
    }

    /**
     * Uses the same level and position checks as the head injector, so the end call matches the
     * begin made before finalTick ran.
     */
    @Inject(method = "finalTick", at = @At("RETURN"))
    private void kamenriderzzz$endProtectedDreamPistonFinalTick(CallbackInfo ci) {
        PistonMovingBlockEntity movingPiston = (PistonMovingBlockEntity) (Object) this;
        if (DreamTransitionManager.isInsideDreamBase(movingPiston.getLevel(), movingPiston.getBlockPos()))
            DreamTransitionManager.endDreamBaseInternalMutation();
        if (NightmareWorldManager.isInsideBase(movingPiston.getLevel(), movingPiston.getBlockPos()))
            NightmareWorldManager.endBaseInternalMutation();
    }
}
