// Stand-in for Minecraft's DefaultPlayerSkin: not its code. Picks Steve or Alex from the id.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
	public static PlayerSkin get(UUID id) {
		// Minecraft picks from more default skins than these two.
		boolean slim = (id.hashCode() & 1) == 1;
		return new PlayerSkin(ResourceLocation.withDefaultNamespace(slim ? "textures/entity/player/slim/alex.png" : "textures/entity/player/wide/steve.png"), slim ? PlayerSkin.Model.SLIM : PlayerSkin.Model.WIDE);
	}
}
