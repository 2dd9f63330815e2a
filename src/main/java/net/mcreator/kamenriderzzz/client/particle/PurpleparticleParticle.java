/*
 * Spawns a small purple translucent spark that moves at its spawn speed, slows by a tenth each
 * tick and is removed after 20 ticks. The provider passes each spawn to the constructor, which
 * keeps the velocity it is given and picks one random sprite frame that stays for the spark's
 * whole life.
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
 * Purple spark used by the gravity and shadow effects.
 */
@OnlyIn(Dist.CLIENT)
public class PurpleparticleParticle extends TextureSheetParticle {
	/**
	 * Builds the provider bound to the registered sprite set.
	 */
	public static PurpleparticleParticleProvider provider(SpriteSet spriteSet) {
		return new PurpleparticleParticleProvider(spriteSet);
	}

	public static class PurpleparticleParticleProvider implements ParticleProvider<SimpleParticleType> {
		private final SpriteSet spriteSet;

		public PurpleparticleParticleProvider(SpriteSet spriteSet) {
			this.spriteSet = spriteSet;
		}

		public Particle createParticle(SimpleParticleType typeIn, ClientLevel worldIn, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
			return new PurpleparticleParticle(worldIn, x, y, z, xSpeed, ySpeed, zSpeed, this.spriteSet);
		}
	}

	private final SpriteSet spriteSet;

	protected PurpleparticleParticle(ClientLevel world, double x, double y, double z, double vx, double vy, double vz, SpriteSet spriteSet) {
		super(world, x, y, z);
		this.spriteSet = spriteSet;
		this.setSize(0.2f, 0.2f);
		// 20 ticks of life; the base tick removes the spark once its age passes this.
		this.lifetime = 20;
		this.gravity = 0.0f;
		// Drag of 0.9 per tick leaves about 12% of the speed by tick 20.
		this.friction = 0.9f;
		// Physics is off, so the spark passes through blocks.
		this.hasPhysics = false;
		this.xd = vx;
		this.yd = vy;
		this.zd = vz;
		this.pickSprite(spriteSet);
	}

	@Override
	public ParticleRenderType getRenderType() {
		// Translucent sheet blending.
		return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
	}
}
