// Stand-in for Minecraft's ParticleEngine: not its code. Holds the registered providers and the particles made.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class ParticleEngine {
	public final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
	/** The live particles by render type, as the game keeps them. */
	public final Map<ParticleRenderType, java.util.Queue<Particle>> particles = new java.util.LinkedHashMap<>();

	public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
		// Each provider gets an empty sprite set here; Minecraft fills it from the particle's
		// textures.
		providers.put(type, registration.create(new SpriteSet() {
		}));
	}

	@SuppressWarnings("unchecked")
	public <T extends ParticleOptions> Particle createParticle(T options, ClientLevel level, double x, double y, double z, double xs, double ys, double zs) {
		ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
		Particle particle = provider == null ? null : provider.createParticle(options, level, x, y, z, xs, ys, zs);
		if (particle != null)
			add(particle);
		return particle;
	}

	public interface SpriteParticleRegistration<T extends ParticleOptions> {
		ParticleProvider<T> create(SpriteSet sprites);
	}

	public void add(Particle particle) {
		particles.computeIfAbsent(particle.getRenderType(), type -> new java.util.ArrayDeque<>()).add(particle);
	}

	/** Ticks every particle and drops the ones that are over. */
	public void tick() {
		for (java.util.Queue<Particle> queue : particles.values()) {
			queue.forEach(Particle::tick);
			queue.removeIf(particle -> !particle.isAlive());
		}
	}

	public void clearParticles() {
		particles.clear();
	}
}
