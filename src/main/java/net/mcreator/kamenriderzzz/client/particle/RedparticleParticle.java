/*
 * Spawns a small red translucent spark that keeps the exact velocity it was spawned with, loses
 * ten percent of it per tick and is removed after 20 ticks. The provider forwards each spawn to
 * the constructor, which picks one random sprite frame and keeps it for the spark's whole life.
 */
package net.mcreator.kamenriderzzz.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Red spark used by the impact and cata effects: short-lived, drifts with its spawn speed.
 */
@OnlyIn(Dist.CLIENT)
public class RedparticleParticle extends TextureSheetParticle {
	/**
	 * Builds the provider bound to the registered sprite set.
	 */
	public static RedparticleParticleProvider provider(SpriteSet spriteSet) {
		return new RedparticleParticleProvider(spriteSet);
	}

	public static class RedparticleParticleProvider implements ParticleProvider<SimpleParticleType> {
		private final SpriteSet spriteSet;

		public RedparticleParticleProvider(SpriteSet spriteSet) {
			this.spriteSet = spriteSet;
		}

		public Particle createParticle(SimpleParticleType typeIn, ClientLevel worldIn, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
			return new RedparticleParticle(worldIn, x, y, z, xSpeed, ySpeed, zSpeed, this.spriteSet);
		}
	}

	private final SpriteSet spriteSet;

	protected RedparticleParticle(ClientLevel world, double x, double y, double z, double vx, double vy, double vz, SpriteSet spriteSet) {
		super(world, x, y, z);
		this.spriteSet = spriteSet;
		this.setSize(0.2f, 0.2f);
		// The base tick removes the spark once its age passes 20.
		this.lifetime = 20;
		this.gravity = 0.0f;
		// Drag of 0.9 per tick leaves about 12% of the spawn speed at the end.
		this.friction = 0.9f;
		// No block collision is done, so the spark can pass through walls.
		this.hasPhysics = false;
		this.xd = vx;
		this.yd = vy;
		this.zd = vz;
		this.pickSprite(spriteSet);
	}

	@Override
	public ParticleRenderType getRenderType() {
		// Translucent sheet, so alpha blends.
		return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
	}
}
