package net.mcreator.kamenriderzzz.skills.cata.catagun;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class CataGunRenderTypes {
	/**
	 * One render type per texture, built on first use; used from the render thread only.
	 */
	private static final Map<ResourceLocation, RenderType> KI_ATTACK = new HashMap<>();

	private CataGunRenderTypes() {
	}

	/**
	 * The ki shader over the given texture, translucent and without depth writes, so the inner
	 * shell shows through the outer one.
	 */
	public static RenderType kiAttack(ResourceLocation texture) {
		// The last two flags turn crumbling off and sort-on-upload on. Sorting keeps overlapping
		// translucent quads blending in depth order. The shader is read through a supplier at draw
		// time, so a reloaded shader is used without rebuilding the cached types.
		return KI_ATTACK.computeIfAbsent(texture, key -> RenderType.create(
				"kamenriderzzz_catagun_ki_attack",
				DefaultVertexFormat.NEW_ENTITY,
				VertexFormat.Mode.QUADS,
				262144,
				false,
				true,
				RenderType.CompositeState.builder()
						.setShaderState(new RenderStateShard.ShaderStateShard(() -> CataGunShaders.KI_ATTACK))
						.setTextureState(new RenderStateShard.TextureStateShard(key, false, false))
						.setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
						.setCullState(RenderStateShard.CULL)
						.setLightmapState(RenderStateShard.LIGHTMAP)
						.setOverlayState(RenderStateShard.OVERLAY)
						.setWriteMaskState(RenderStateShard.COLOR_WRITE)
						.createCompositeState(false)));
	}
}
