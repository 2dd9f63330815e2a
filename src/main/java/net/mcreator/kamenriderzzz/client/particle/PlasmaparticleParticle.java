/*
 * Spawns a tiny plasma spark drawn at 70% of the base quad size. It lives only 12 ticks and loses
 * its speed quickly. The provider sends each spawn to the constructor, which takes the spawn speed
 * as given and picks one random frame for the spark's whole life.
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
 * Plasma spark: brief and bright, slowed quickly by friction.
 */
@OnlyIn(Dist.CLIENT)
public class PlasmaparticleParticle extends TextureSheetParticle {
	/**
	 * Builds the provider bound to the registered sprite set.
	 */
	public static PlasmaparticleParticleProvider provider(SpriteSet spriteSet) {
		return new PlasmaparticleParticleProvider(spriteSet);
	}

	public static class PlasmaparticleParticleProvider implements ParticleProvider<SimpleParticleType> {
		private final SpriteSet spriteSet;

		public PlasmaparticleParticleProvider(SpriteSet spriteSet) {
			this.spriteSet = spriteSet;
		}

		public Particle createParticle(SimpleParticleType typeIn, ClientLevel worldIn, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
			return new PlasmaparticleParticle(worldIn, x, y, z, xSpeed, ySpeed, zSpeed, this.spriteSet);
		}
	}

	private final SpriteSet spriteSet;

	protected PlasmaparticleParticle(ClientLevel world, double x, double y, double z, double vx, double vy, double vz, SpriteSet spriteSet) {
		super(world, x, y, z);
		this.spriteSet = spriteSet;
		this.setSize(0.15f, 0.15f);
		// 0.7 shrinks the random base quad, while setSize changes only the collision box.
		this.quadSize *= 0.7f;
		// At 12 ticks it has the shortest lifetime of these sparks.
		this.lifetime = 12;
		this.gravity = 0.0f;
		// Friction of 0.8 per tick leaves about 0.8^12 ≈ 7% of the spawn speed by the last tick,
		// so the spark nearly stops.
		this.friction = 0.8f;
		// No collision with blocks is done.
		this.hasPhysics = false;
		this.xd = vx;
		this.yd = vy;
		this.zd = vz;
		this.pickSprite(spriteSet);
	}

	@Override
	public ParticleRenderType getRenderType() {
		// Translucent sheet, so texture alpha blends.
		return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
	}
}
