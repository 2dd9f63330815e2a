/*
 * Hooks the client frame in two places. When time slow is active and the camera entity is not
 * immune, it swaps the level-render delta tracker for a TimeSlowDeltaTracker. Once the level has
 * been drawn, it runs each full-frame effect in a fixed order, and the order decides which effect
 * draws on top.
 */
package net.mcreator.kamenriderzzz.mixin;

import net.mcreator.kamenriderzzz.client.lighting.plasmafinal.PlasmaFinalTimeDeleteClientEvents;
import net.mcreator.kamenriderzzz.scan.ScanWaveRenderer;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamback.ExdreamBackClient;
import net.mcreator.kamenriderzzz.timecontrol.TimeSlowColorFilter;
import net.mcreator.kamenriderzzz.timecontrol.TimeSlowDeltaTracker;
import net.mcreator.kamenriderzzz.timecontrol.TimeSlowManager;
import net.mcreator.kamenriderzzz.world.Indream.DreamTransitionClient;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public abstract class TimeSlowGameRendererMixin {
    // A camera entity that is not immune renders with the slowed delta tracker.
    @ModifyVariable(method = "renderLevel", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private DeltaTracker kamenriderzzz$smoothAffectedCamera(DeltaTracker deltaTracker) {
        // With no level or no camera entity, the real tracker is returned unchanged.
        Minecraft client = Minecraft.getInstance();
        ClientLevel level = client.level;
        Entity camera = client.getCameraEntity();
        if (level == null || camera == null || !TimeSlowManager.isActive(level) ||
                TimeSlowManager.isImmune(level, camera))
            return deltaTracker;
        // An already wrapped tracker is passed through so slowing is never applied twice.
        return deltaTracker instanceof TimeSlowDeltaTracker
                ? deltaTracker
                : new TimeSlowDeltaTracker(deltaTracker);
    }

    /**
     * Runs just before the main render target's bindWrite call, after the level has been drawn
     * into the frame.
     */
    @Inject(
            method = "render",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/pipeline/RenderTarget;bindWrite(Z)V", shift = At.Shift.BEFORE)
    )
    private void kamenriderzzz$applyTimeSlowFilter(DeltaTracker deltaTracker, boolean advanceGameLogic, CallbackInfo ci) {
        // The time-slow filter runs first, so every later effect draws over its result.
        TimeSlowColorFilter.processFrame(deltaTracker);
        PlasmaFinalTimeDeleteClientEvents.processFrame(deltaTracker);
        // The dream transition's blur covers the whole frame, so it goes last.
        ExdreamBackClient.processFrame(deltaTracker);
        DreamTransitionClient.processFrame(deltaTracker);
        // Scan pulses are drawn after the filters so they stay on top.
        ScanWaveRenderer.renderDeferred();
    }
}
