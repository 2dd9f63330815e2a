// Stand-in for Minecraft's PostChain: not its code. A screen effect's uniforms and size; nothing is drawn.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostChain implements AutoCloseable {
	public final Map<String, Float> uniforms = new HashMap<>();
	private final ResourceLocation id;

	public PostChain(TextureManager textures, ResourceManager resources, RenderTarget target, ResourceLocation id) throws java.io.IOException {
		this.id = id;
	}

	public void setUniform(String name, float value) {
		uniforms.put(name, value);
	}

	public void resize(int width, int height) {
	}

	/**
	 * Empty here; Minecraft runs each pass of the chain.
	 */
	public void process(float partialTick) {
	}

	public String getName() {
		return id.toString();
	}

	@Override
	public void close() {
	}

	private final Map<String, com.mojang.blaze3d.pipeline.RenderTarget> targets = new HashMap<>();

	public com.mojang.blaze3d.pipeline.RenderTarget getTempTarget(String name) {
		// Unknown names get a new 1x1 target here; Minecraft returns null.
		return targets.computeIfAbsent(name, n -> new com.mojang.blaze3d.pipeline.TextureTarget(1, 1, true, false));
	}
}
