// Stand-in for Minecraft's DynamicTexture: not its code.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
	private final NativeImage pixels;

	public DynamicTexture(NativeImage pixels) {
		this.pixels = pixels;
	}

	public NativeImage getPixels() {
		return pixels;
	}

	/**
	 * Empty here; Minecraft sets the texture's GL filtering.
	 */
	public void setFilter(boolean blur, boolean mipmap) {
	}
}
