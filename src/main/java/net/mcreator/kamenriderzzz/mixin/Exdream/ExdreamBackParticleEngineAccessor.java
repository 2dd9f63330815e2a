/*
 * Gives outside code direct access to the particle engine's map of particle queues, keyed by
 * render type. It also provides a way to call the engine's private clearParticles method.
 */
package net.mcreator.kamenriderzzz.mixin.Exdream;

import java.util.Map;
import java.util.Queue;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleRenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ParticleEngine.class)
public interface ExdreamBackParticleEngineAccessor {
    @Accessor("particles")
    Map<ParticleRenderType, Queue<Particle>> kamenriderzzz$getParticles();

    /**
     * The invoker lets callers run the private clearParticles method as if it were public.
     */
    @Invoker("clearParticles")
    void kamenriderzzz$clearParticles();
}
