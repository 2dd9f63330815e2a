// Stand-in for Minecraft's TextureManager: not its code. No texture is loaded.
package net.minecraft.client.renderer.texture;

public class TextureManager {

	private final java.util.Map<net.minecraft.resources.ResourceLocation, AbstractTexture> textures = new java.util.HashMap<>();

	/** Registers a dynamic texture under a generated id, as the game does. */
	public net.minecraft.resources.ResourceLocation register(String name, DynamicTexture texture) {
		// Numbered by textures held, not per name as Minecraft does.
		net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.withDefaultNamespace("dynamic/" + name + "_" + textures.size());
		textures.put(id, texture);
		return id;
	}

	public void release(net.minecraft.resources.ResourceLocation id) {
		AbstractTexture texture = textures.remove(id);
		if (texture != null)
			texture.close();
	}
}
