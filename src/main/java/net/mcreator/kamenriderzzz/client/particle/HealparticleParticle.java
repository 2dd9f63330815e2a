/*
 * Spawns a heal mark a little larger than the default quad. It moves at its given speed with mild
 * drag and fades from opaque to clear over 30 ticks, after which the engine removes it. The
 * provider passes each spawn's position and speed to the constructor. tick lets the base class age
 * and move the particle first, then works out alpha from the new age.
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
 * Heal mark that floats up with the speed it is given and fades out.
 */
@OnlyIn(Dist.CLIENT)
public class HealparticleParticle extends TextureSheetParticle {
	public static HealparticleParticleProvider provider(SpriteSet spriteSet) {
		return new HealparticleParticleProvider(spriteSet);
	}

	public static class HealparticleParticleProvider implements ParticleProvider<SimpleParticleType> {
		private final SpriteSet spriteSet;

		public HealparticleParticleProvider(SpriteSet spriteSet) {
			this.spriteSet = spriteSet;
		}

		public Particle createParticle(SimpleParticleType typeIn, ClientLevel worldIn, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
			return new HealparticleParticle(worldIn, x, y, z, xSpeed, ySpeed, zSpeed, this.spriteSet);
		}
	}

	private final SpriteSet spriteSet;

	protected HealparticleParticle(ClientLevel world, double x, double y, double z, double vx, double vy, double vz, SpriteSet spriteSet) {
		super(world, x, y, z);
		this.spriteSet = spriteSet;
		this.setSize(0.25f, 0.25f);
		// Scales the random base quad size by 1.2; setSize above sets only the collision box, not
		// the drawn size.
		this.quadSize *= 1.2f;
		this.lifetime = 30;
		this.gravity = 0.0f;
		// Drag of 0.96 per tick leaves about 0.96^30 ≈ 29% of the start speed at the end of its
		// life.
		this.friction = 0.96f;
		// Physics is off, so the mark floats through blocks.
		this.hasPhysics = false;
		this.xd = vx;
		this.yd = vy;
		this.zd = vz;
		this.pickSprite(spriteSet);
	}

	@Override
	public ParticleRenderType getRenderType() {
		// Translucent rendering is what makes the alpha fade in tick visible.
		return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
	}

	@Override
	public void tick() {
		// super.tick advances age, and removes the particle once age passes lifetime, so alpha is
		// computed from the new age; for example, at age 15 of 30 the alpha is 0.5.
		super.tick();
		// Fades linearly to transparent over the lifetime.
		this.alpha = 1.0F - (float) this.age / (float) this.lifetime;
	}
}
