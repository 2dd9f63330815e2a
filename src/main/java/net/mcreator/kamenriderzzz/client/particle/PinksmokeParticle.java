/*
 * Spawns a pink smoke puff that starts at twice the base quad size and plays its sprite frames in
 * order by age. Each tick it grows, fades and gains a little upward speed, until it is removed
 * after 40 ticks. The sprite set is stored so that tick can pick the frame for the current age
 * after the base class has advanced it.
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
 * Pink smoke puff: grows and fades while it rises slowly.
 */
@OnlyIn(Dist.CLIENT)
public class PinksmokeParticle extends TextureSheetParticle {
	public static PinksmokeParticleProvider provider(SpriteSet spriteSet) {
		return new PinksmokeParticleProvider(spriteSet);
	}

	public static class PinksmokeParticleProvider implements ParticleProvider<SimpleParticleType> {
		private final SpriteSet spriteSet;

		public PinksmokeParticleProvider(SpriteSet spriteSet) {
			this.spriteSet = spriteSet;
		}

		public Particle createParticle(SimpleParticleType typeIn, ClientLevel worldIn, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
			return new PinksmokeParticle(worldIn, x, y, z, xSpeed, ySpeed, zSpeed, this.spriteSet);
		}
	}

	/**
	 * Kept for tick, which swaps in the frame for each new age.
	 */
	private final SpriteSet spriteSet;

	protected PinksmokeParticle(ClientLevel world, double x, double y, double z, double vx, double vy, double vz, SpriteSet spriteSet) {
		super(world, x, y, z);
		this.spriteSet = spriteSet;
		this.setSize(0.4f, 0.4f);
		// Doubles the random base quad size; growth in tick compounds on top of this.
		this.quadSize *= 2.0f;
		this.lifetime = 40;
		// The base tick subtracts 0.04 × gravity from yd, so a gravity of -0.01 adds 0.0004 each
		// tick and the puff drifts upward.
		this.gravity = -0.01f;
		this.friction = 0.96f;
		this.hasPhysics = false;
		this.xd = vx;
		this.yd = vy;
		this.zd = vz;
		// Sets the age-zero frame so the puff has a sprite before its first tick.
		this.setSpriteFromAge(spriteSet);
	}

	@Override
	public ParticleRenderType getRenderType() {
		return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
	}

	@Override
	public void tick() {
		super.tick();
		// The frame index follows age over lifetime, so the set plays through once in 40 ticks.
		this.setSpriteFromAge(this.spriteSet);
		// Fades linearly to transparent over the lifetime.
		this.alpha = 1.0F - (float) this.age / (float) this.lifetime;
		// Growth compounds: 1.02^40 ≈ 2.2 times the starting size by the end.
		this.quadSize *= 1.02F;
	}
}
