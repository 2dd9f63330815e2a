// Stand-in for Minecraft's ShaderInstance: not its code. Keeps the uniform values it is given.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.shaders.Uniform;

import net.minecraft.resources.ResourceLocation;

public class ShaderInstance {
	private final String name;
	private final Map<String, Uniform> uniforms = new HashMap<>();
	private final Map<String, Object> samplers = new HashMap<>();

	public ShaderInstance(net.minecraft.server.packs.resources.ResourceProvider provider, ResourceLocation name, com.mojang.blaze3d.vertex.VertexFormat format) {
		this.name = name.toString();
	}

	public Uniform safeGetUniform(String uniform) {
		// Keeps a uniform for any name; Minecraft returns a dummy for names the shader lacks.
		return uniforms.computeIfAbsent(uniform, Uniform::new);
	}

	public void setSampler(String sampler, Object texture) {
		samplers.put(sampler, texture);
	}

	public String getName() {
		return name;
	}
}
