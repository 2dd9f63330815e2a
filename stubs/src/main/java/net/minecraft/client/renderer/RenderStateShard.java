// Stand-in for Minecraft's RenderStateShard: not its code. Named pieces of render state; nothing is set up.
package net.minecraft.client.renderer;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
	protected final String name;

	/**
	 * Drops both runnables; in Minecraft setupRenderState and clearRenderState run them.
	 */
	public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
		this.name = name;
	}

	public void setupRenderState() {
	}

	public void clearRenderState() {
	}

	protected static final TransparencyStateShard NO_TRANSPARENCY = new TransparencyStateShard("no_transparency", () -> {}, () -> {});
	protected static final TransparencyStateShard LIGHTNING_TRANSPARENCY = new TransparencyStateShard("lightning_transparency", () -> {}, () -> {});
	public static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard("translucent_transparency", () -> {}, () -> {});
	protected static final ShaderStateShard POSITION_COLOR_SHADER = new ShaderStateShard(GameRenderer::getPositionColorShader);
	/**
	 * These three supply null here, where Minecraft supplies the matching game shaders.
	 */
	public static final ShaderStateShard RENDERTYPE_EYES_SHADER = new ShaderStateShard(() -> null);
	public static final ShaderStateShard RENDERTYPE_ENTITY_TRANSLUCENT_EMISSIVE_SHADER = new ShaderStateShard(() -> null);
	public static final ShaderStateShard RENDERTYPE_ENERGY_SWIRL_SHADER = new ShaderStateShard(() -> null);
	protected static final DepthTestStateShard LEQUAL_DEPTH_TEST = new DepthTestStateShard("<=", 515);
	public static final CullStateShard CULL = new CullStateShard(true);
	protected static final CullStateShard NO_CULL = new CullStateShard(false);
	public static final LightmapStateShard LIGHTMAP = new LightmapStateShard(true);
	public static final OverlayStateShard OVERLAY = new OverlayStateShard(true);
	public static final LayeringStateShard POLYGON_OFFSET_LAYERING = new LayeringStateShard("polygon_offset_layering", () -> {}, () -> {});
	public static final WriteMaskStateShard COLOR_DEPTH_WRITE = new WriteMaskStateShard(true, true);
	public static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard(true, false);

	public static class TransparencyStateShard extends RenderStateShard {
		public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
			super(name, setupState, clearState);
		}
	}

	public static class ShaderStateShard extends RenderStateShard {
		private final Optional<Supplier<ShaderInstance>> shader;

		public ShaderStateShard(Supplier<ShaderInstance> shader) {
			super("shader", () -> {}, () -> {});
			this.shader = Optional.of(shader);
		}
	}

	public static final EmptyTextureStateShard NO_TEXTURE = new EmptyTextureStateShard(() -> {}, () -> {});

	public static class EmptyTextureStateShard extends RenderStateShard {
		public EmptyTextureStateShard(Runnable setupState, Runnable clearState) {
			super("texture", setupState, clearState);
		}

		protected Optional<ResourceLocation> cutoutTexture() {
			return Optional.empty();
		}
	}

	public static class TextureStateShard extends EmptyTextureStateShard {
		private final Optional<ResourceLocation> texture;

		public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
			super(() -> {}, () -> {});
			this.texture = Optional.of(texture);
		}

		@Override
		protected Optional<ResourceLocation> cutoutTexture() {
			return texture;
		}
	}

	public static class MultiTextureStateShard extends EmptyTextureStateShard {
		private MultiTextureStateShard() {
			super(() -> {}, () -> {});
		}

		public static Builder builder() {
			return new Builder();
		}

		public static final class Builder {
			/**
			 * Drops the texture here; Minecraft keeps each one added for the built shard.
			 */
			public Builder add(ResourceLocation texture, boolean blur, boolean mipmap) {
				return this;
			}

			public MultiTextureStateShard build() {
				return new MultiTextureStateShard();
			}
		}
	}

	public static class TexturingStateShard extends RenderStateShard {
		public TexturingStateShard(String name, Runnable setupState, Runnable clearState) {
			super(name, setupState, clearState);
		}
	}

	public static final class OffsetTexturingStateShard extends TexturingStateShard {
		/**
		 * Ignores u and v; Minecraft translates the texture matrix by them while the state is set
		 * up.
		 */
		public OffsetTexturingStateShard(float u, float v) {
			super("offset_texturing", () -> {}, () -> {});
		}
	}

	public static class DepthTestStateShard extends RenderStateShard {
		public DepthTestStateShard(String name, int function) {
			super("depth_test", () -> {}, () -> {});
		}
	}

	public static class CullStateShard extends RenderStateShard {
		public CullStateShard(boolean cull) {
			super("cull", () -> {}, () -> {});
		}
	}

	public static class LightmapStateShard extends RenderStateShard {
		public LightmapStateShard(boolean lightmap) {
			super("lightmap", () -> {}, () -> {});
		}
	}

	public static class OverlayStateShard extends RenderStateShard {
		public OverlayStateShard(boolean overlay) {
			super("overlay", () -> {}, () -> {});
		}
	}

	public static class LayeringStateShard extends RenderStateShard {
		public LayeringStateShard(String name, Runnable setupState, Runnable clearState) {
			super(name, setupState, clearState);
		}
	}

	public static class WriteMaskStateShard extends RenderStateShard {
		public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
			super("write_mask", () -> {}, () -> {});
		}
	}
}
