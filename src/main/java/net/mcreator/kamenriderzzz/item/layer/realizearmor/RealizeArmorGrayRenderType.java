/*
 * Builds the translucent render type used by the gray-wipe armor pass. It draws entity-format
 * quads with culling, lightmap and overlay, and writeDepth chooses between colour-only and
 * colour-plus-depth writes. The shader supplier writes the reveal amount, the emissive flag and
 * the brightness into the gray-wipe shader's uniforms whenever the state is applied. Textures are
 * bound in order: the armor texture three times, then the mask, then the locked texture.
 */
package net.mcreator.kamenriderzzz.item.layer.realizearmor;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class RealizeArmorGrayRenderType {
	private RealizeArmorGrayRenderType() {
	}

	public static RenderType create(ResourceLocation texture, ResourceLocation maskTexture,
			ResourceLocation lockedTexture, float revealAmount, boolean emissive, float brightness,
			boolean writeDepth) {
		// The uniform values are captured by the lambda when the type is built, so each call gives
		// a type tied to its own values.
		return RenderType.create(
				"kamenriderzzz_realize_armor_gray_filter",
				DefaultVertexFormat.NEW_ENTITY,
				VertexFormat.Mode.QUADS,
				1536,
				true,
				true,
				RenderType.CompositeState.builder()
						.setShaderState(new RenderStateShard.ShaderStateShard(() -> {
							ShaderInstance shader = RealizeArmorGrayShader.GRAY_WIPE;
							// While GRAY_WIPE has not been loaded yet, the uniforms are skipped.
							if (shader != null) {
								shader.safeGetUniform("RevealAmount").set(revealAmount);
								shader.safeGetUniform("Emissive").set(emissive ? 1.0F : 0.0F);
								shader.safeGetUniform("Brightness").set(brightness);
							}
							return shader;
						}))
						.setTextureState(RenderStateShard.MultiTextureStateShard.builder()
								.add(texture, false, false)
								.add(texture, false, false)
								.add(texture, false, false)
								.add(maskTexture, false, false)
								.add(lockedTexture, false, false)
								.build())
						.setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
						.setCullState(RenderStateShard.CULL)
						.setLightmapState(RenderStateShard.LIGHTMAP)
						.setOverlayState(RenderStateShard.OVERLAY)
						.setWriteMaskState(
								writeDepth ? RenderStateShard.COLOR_DEPTH_WRITE : RenderStateShard.COLOR_WRITE)
						.createCompositeState(false));
	}
}
