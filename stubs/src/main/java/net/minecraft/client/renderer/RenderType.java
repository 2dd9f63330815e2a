// Stand-in for Minecraft's RenderType: not its code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

/** Names the render state; nothing is drawn. */
public class RenderType extends RenderStateShard {
	private final String name;
	private final ResourceLocation texture;

	private VertexFormat format = DefaultVertexFormat.NEW_ENTITY;
	private VertexFormat.Mode mode = VertexFormat.Mode.QUADS;

	protected RenderType(String name, ResourceLocation texture) {
		super(name, () -> {}, () -> {});
		this.name = name;
		this.texture = texture;
	}

	public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
		this(name, (ResourceLocation) null);
		this.format = format;
		this.mode = mode;
	}

	public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
		return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
	}

	/** A render type made of shard states; it keeps them. */
	static final class CompositeRenderType extends RenderType {
		private final CompositeState state;

		CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
			super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {});
			this.state = state;
		}
	}

	public VertexFormat format() {
		return format;
	}

	public VertexFormat.Mode mode() {
		return mode;
	}

	public static RenderType energySwirl(ResourceLocation texture, float u, float v) {
		// Passes null format and mode, so format() and mode() return null here.
		return create("energy_swirl", null, null, 0, false, true, null);
	}

	/**
	 * Makes a new instance per call; Minecraft returns one shared instance, so identity
	 * comparisons differ.
	 */
	public static RenderType translucent() {
		return create("translucent", null, null, 0, true, true, null);
	}

	/**
	 * Like the factories below, builds a new type per call, where Minecraft caches one per
	 * texture.
	 */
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

	/**
	 * Reports NEW_ENTITY quads here; Minecraft's lines type uses a line vertex format and LINES
	 * mode.
	 */
	public static RenderType lines() {
		return new RenderType("lines", null);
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

	public static RenderType debugQuads() {
		return new RenderType("debug_quads", null);
	}

	/** The pieces of state a render type is made of; the stand-in keeps none. */
	public static final class CompositeState {
		final EmptyTextureStateShard textureState;

		CompositeState(EmptyTextureStateShard textureState) {
			this.textureState = textureState;
		}

		public static Builder builder() {
			return new Builder();
		}

		public static final class Builder {
			private EmptyTextureStateShard textureState = NO_TEXTURE;

			public Builder setShaderState(ShaderStateShard state) {
				return this;
			}

			public Builder setTextureState(EmptyTextureStateShard state) {
				textureState = state;
				return this;
			}

			public Builder setTransparencyState(TransparencyStateShard state) {
				return this;
			}

			public Builder setDepthTestState(DepthTestStateShard state) {
				return this;
			}

			public Builder setCullState(CullStateShard state) {
				return this;
			}

			public Builder setLightmapState(LightmapStateShard state) {
				return this;
			}

			public Builder setOverlayState(OverlayStateShard state) {
				return this;
			}

			public Builder setLayeringState(LayeringStateShard state) {
				return this;
			}

			public Builder setTexturingState(TexturingStateShard state) {
				return this;
			}

			public Builder setWriteMaskState(WriteMaskStateShard state) {
				return this;
			}

			public CompositeState createCompositeState(boolean outline) {
				return new CompositeState(textureState);
			}
		}
	}
}
