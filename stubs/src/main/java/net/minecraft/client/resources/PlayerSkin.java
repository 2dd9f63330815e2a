// Stand-in for Minecraft's PlayerSkin: not its code.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture, Model model) {
	public enum Model {
		SLIM, WIDE
	}
}
