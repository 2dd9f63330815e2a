// Stand-in for Minecraft's ParticleTypes: not its code.
package net.minecraft.core.particles;

/**
 * Nothing here is added to the particle type registry, unlike Minecraft, which registers each type
 * by name.
 */
public class ParticleTypes {
	public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType(false);
	public static final SimpleParticleType SMOKE = new SimpleParticleType(false);
	public static final SimpleParticleType FIREWORK = new SimpleParticleType(false);
	public static final SimpleParticleType EXPLOSION_EMITTER = new SimpleParticleType(true);
	public static final SimpleParticleType EXPLOSION = new SimpleParticleType(true);
	public static final SimpleParticleType FLAME = new SimpleParticleType(false);
	public static final SimpleParticleType END_ROD = new SimpleParticleType(false);
	public static final SimpleParticleType CLOUD = new SimpleParticleType(false);
	public static final SimpleParticleType CRIT = new SimpleParticleType(false);
	public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType(false);
	public static final SimpleParticleType PORTAL = new SimpleParticleType(false);
	public static final SimpleParticleType POOF = new SimpleParticleType(false);
	public static final SimpleParticleType BUBBLE_POP = new SimpleParticleType(false);
	public static final SimpleParticleType FALLING_WATER = new SimpleParticleType(false);
	public static final SimpleParticleType FLASH = new SimpleParticleType(false);
	public static final SimpleParticleType SPLASH = new SimpleParticleType(false);
	public static final SimpleParticleType BUBBLE = new SimpleParticleType(false);
	public static final SimpleParticleType LAVA = new SimpleParticleType(false);
}
