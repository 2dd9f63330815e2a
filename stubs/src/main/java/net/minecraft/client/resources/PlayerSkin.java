// Stand-in for Minecraft's PlayerSkin: not its code.
package net.minecraft.client.resources;

public record PlayerSkin(Model model) {
	public enum Model {
		SLIM, WIDE
	}
}
