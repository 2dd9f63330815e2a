/*
 * Declares nine simple particle types, which carry no options beyond the type itself, in a
 * deferred particle register. These types exist on both client and server so either side can name
 * them when spawning. How each one looks is bound separately on the client in
 * KamenRiderZzzModParticles, and a type without a provider there cannot be drawn.
 */
package net.mcreator.kamenriderzzz.init;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class KamenRiderZzzModParticleTypes {
	public static final DeferredRegister<ParticleType<?>> REGISTRY = DeferredRegister.create(Registries.PARTICLE_TYPE, "kamen_rider_zzz");
	/**
	 * The false argument is the override-limiter flag, so these particles obey the client's
	 * particle setting and distance limit instead of always being shown.
	 */
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> REDPARTICLE = REGISTRY.register("redparticle", () -> new SimpleParticleType(false));
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PLASMAPARTICLE = REGISTRY.register("plasmaparticle", () -> new SimpleParticleType(false));
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> YELLOWPARTICLE = REGISTRY.register("yellowparticle", () -> new SimpleParticleType(false));
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> RAINBOWPARTICLE = REGISTRY.register("rainbowparticle", () -> new SimpleParticleType(false));
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLUEPARTICLE = REGISTRY.register("blueparticle", () -> new SimpleParticleType(false));
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> GREENPARTICLE = REGISTRY.register("greenparticle", () -> new SimpleParticleType(false));
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PURPLEPARTICLE = REGISTRY.register("purpleparticle", () -> new SimpleParticleType(false));
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> HEALPARTICLE = REGISTRY.register("healparticle", () -> new SimpleParticleType(false));
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PINKSMOKE = REGISTRY.register("pinksmoke", () -> new SimpleParticleType(false));
}
