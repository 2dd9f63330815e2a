// Stand-in for Minecraft's ParticleRenderType: not its code.
package net.minecraft.client.particle;

public interface ParticleRenderType {
	ParticleRenderType PARTICLE_SHEET_OPAQUE = new ParticleRenderType() {
	};
	ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = new ParticleRenderType() {
	};
}
