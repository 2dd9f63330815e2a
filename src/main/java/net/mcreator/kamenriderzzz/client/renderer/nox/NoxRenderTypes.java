/*
 * Declares the effect's three colour-only render types, subclassing RenderType only to reach its
 * protected create method and state shards. Each draws untextured position-colour quads with a
 * depth test but no depth write and no culling, so both faces show and the layers do not hide each
 * other.
 */
package net.mcreator.kamenriderzzz.client.renderer.nox;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

final class NoxRenderTypes extends RenderType {
	private NoxRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int size, boolean crumbling,
			boolean sorted, Runnable setupState, Runnable clearState) {
		super(name, format, mode, size, crumbling, sorted, setupState, clearState);
	}

	static final RenderType GROUND = create("nox_ground", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS,
			262144, false, false,
			CompositeState.builder().setShaderState(POSITION_COLOR_SHADER).setTransparencyState(TRANSLUCENT_TRANSPARENCY)
					.setDepthTestState(LEQUAL_DEPTH_TEST).setCullState(NO_CULL).setWriteMaskState(COLOR_WRITE)
					.createCompositeState(false));

	/**
	 * Uses additive lightning blending for the bright layer, with a smaller buffer than the other
	 * two.
	 */
	static final RenderType GLOW = create("nox_glow", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS,
			65536, false, false,
			CompositeState.builder().setShaderState(POSITION_COLOR_SHADER).setTransparencyState(LIGHTNING_TRANSPARENCY)
					.setDepthTestState(LEQUAL_DEPTH_TEST).setCullState(NO_CULL).setWriteMaskState(COLOR_WRITE)
					.createCompositeState(false));

	/**
	 * Unlike GROUND, this one is sorted, so translucent mist quads are ordered before drawing.
	 */
	static final RenderType MIST = create("nox_mist", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS,
			262144, false, true,
			CompositeState.builder().setShaderState(POSITION_COLOR_SHADER).setTransparencyState(TRANSLUCENT_TRANSPARENCY)
					.setDepthTestState(LEQUAL_DEPTH_TEST).setCullState(NO_CULL).setWriteMaskState(COLOR_WRITE)
					.createCompositeState(false));
}
