/*
 * Pauses the particle engine's tick whenever time slow is active in the current client level and
 * the current tick is not one TimeSlowManager lets run.
 */
package net.mcreator.kamenriderzzz.mixin;

import net.mcreator.kamenriderzzz.timecontrol.TimeSlowManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ParticleEngine.class)
public abstract class TimeSlowParticleEngineMixin {
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void kamenriderzzz$slowParticles(CallbackInfo ci) {
        ClientLevel level = Minecraft.getInstance().level;
        // Skipping the tick freezes particle motion and lifetime, which matches the paused world
        // tick.
        if (level != null && TimeSlowManager.isActive(level) && !TimeSlowManager.shouldRunWorldTick(level))
            ci.cancel();
    }
}
