// Stand-in for Minecraft's TextureSheetParticle: not its code. Keeps which sprite set and frame it would draw.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class TextureSheetParticle extends Particle {
	protected float quadSize = 0.2F;
	protected SpriteSet sprites;
	protected int frame;

	protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
		super(level, x, y, z);
	}

	public void pickSprite(SpriteSet set) {
		sprites = set;
	}

	public void setSpriteFromAge(SpriteSet set) {
		sprites = set;
		// Age as a percentage of lifetime, so 5 of 20 gives 25; Minecraft picks that share's
		// sprite.
		frame = lifetime <= 0 ? 0 : age * 100 / lifetime;
	}
}
