// Stand-in for Minecraft's RenderType: not its code.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** Names the render state; nothing is drawn. */
public class RenderType {
	private final String name;
	private final ResourceLocation texture;

	protected RenderType(String name, ResourceLocation texture) {
		this.name = name;
		this.texture = texture;
	}

	public static RenderType entityTranslucent(ResourceLocation texture) {
		return new RenderType("entity_translucent", texture);
	}

	public static RenderType entityTranslucentEmissive(ResourceLocation texture) {
		return new RenderType("entity_translucent_emissive", texture);
	}

	public static RenderType entityCutoutNoCull(ResourceLocation texture) {
		return new RenderType("entity_cutout_no_cull", texture);
	}

	public static RenderType eyes(ResourceLocation texture) {
		return new RenderType("eyes", texture);
	}

	public static RenderType lightning() {
		return new RenderType("lightning", null);
	}

	public static RenderType dragonRays() {
		return new RenderType("dragon_rays", null);
	}

	public ResourceLocation texture() {
		return texture;
	}

	@Override
	public String toString() {
		return name + (texture == null ? "" : "[" + texture + "]");
	}
}
