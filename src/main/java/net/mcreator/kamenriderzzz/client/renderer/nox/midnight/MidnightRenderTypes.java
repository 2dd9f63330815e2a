/*
 * Declares five render types for the midnight effect, subclassing RenderType only to reach its
 * protected create method and state shards. All use quads, depth testing without depth writes, and
 * no culling. Three draw plain position-colour geometry, while the two tornado types sample the
 * generated smoke sprite with position, texture and colour vertices.
 */
package net.mcreator.kamenriderzzz.client.renderer.nox.midnight;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

final class MidnightRenderTypes extends RenderType {
	private MidnightRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int size,
			boolean crumbling, boolean sorted, Runnable setup, Runnable clear) {
		super(name, format, mode, size, crumbling, sorted, setup, clear);
	}

	static final RenderType GROUND = create("midnight_ground", DefaultVertexFormat.POSITION_COLOR,
			VertexFormat.Mode.QUADS, 262144, false, false,
			RenderType.CompositeState.builder().setShaderState(POSITION_COLOR_SHADER)
				.setTransparencyState(TRANSLUCENT_TRANSPARENCY).setDepthTestState(LEQUAL_DEPTH_TEST)
				.setCullState(NO_CULL).setWriteMaskState(COLOR_WRITE).createCompositeState(false));

	/**
	 * Sorted, so overlapping translucent mist quads are ordered before drawing, unlike GROUND.
	 */
	static final RenderType MIST = create("midnight_mist", DefaultVertexFormat.POSITION_COLOR,
			VertexFormat.Mode.QUADS, 262144, false, true,
			RenderType.CompositeState.builder().setShaderState(POSITION_COLOR_SHADER)
				.setTransparencyState(TRANSLUCENT_TRANSPARENCY).setDepthTestState(LEQUAL_DEPTH_TEST)
				.setCullState(NO_CULL).setWriteMaskState(COLOR_WRITE).createCompositeState(false));

	/**
	 * Uses additive lightning blending for the bright glow layers.
	 */
	static final RenderType GLOW = create("midnight_glow", DefaultVertexFormat.POSITION_COLOR,
			VertexFormat.Mode.QUADS, 262144, false, false,
			RenderType.CompositeState.builder().setShaderState(POSITION_COLOR_SHADER)
				.setTransparencyState(LIGHTNING_TRANSPARENCY).setDepthTestState(LEQUAL_DEPTH_TEST)
				.setCullState(NO_CULL).setWriteMaskState(COLOR_WRITE).createCompositeState(false));

	/**
	 * Building this field calls MidnightTornadoSprite.texture(), so the first use of this class
	 * generates and registers the sprite, which needs the game's texture manager to exist already.
	 * The texture shard turns blur on and mipmaps off.
	 */
	static final RenderType TORNADO_MIST = create("midnight_tornado_mist",
			DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS,
			65536, false, true,
			RenderType.CompositeState.builder()
				.setShaderState(new RenderStateShard.ShaderStateShard(GameRenderer::getPositionTexColorShader))
				.setTextureState(new RenderStateShard.TextureStateShard(MidnightTornadoSprite.texture(), true, false))
				.setTransparencyState(TRANSLUCENT_TRANSPARENCY).setDepthTestState(LEQUAL_DEPTH_TEST)
				.setCullState(NO_CULL).setWriteMaskState(COLOR_WRITE).createCompositeState(false));

	/**
	 * Samples the same sprite with additive blending, in an unsorted and smaller buffer, for glow
	 * drawn over the smoke.
	 */
	static final RenderType TORNADO_GLOW = create("midnight_tornado_glow",
			DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS, 16384, false,
			false,
			RenderType.CompositeState.builder()
				.setShaderState(new RenderStateShard.ShaderStateShard(GameRenderer::getPositionTexColorShader))
				.setTextureState(new RenderStateShard.TextureStateShard(MidnightTornadoSprite.texture(), true, false))
				.setTransparencyState(LIGHTNING_TRANSPARENCY).setDepthTestState(LEQUAL_DEPTH_TEST)
				.setCullState(NO_CULL).setWriteMaskState(COLOR_WRITE).createCompositeState(false));

}
