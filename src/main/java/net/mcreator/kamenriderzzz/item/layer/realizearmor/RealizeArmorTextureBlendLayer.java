/*
 * Adds extra passes over the Realize armor model after the base render, each re-rendering the
 * default baked model with its own render type and a packed colour. Each frame it may draw a
 * translucent cross-fade toward the next animated texture. It then draws exactly one glow pass,
 * chosen in priority order: depletion, then gray reveal, then shader-pack glow, then the vanilla
 * cross-faded glow. Last comes an eye pass whose texture follows the player's red-eye amount.
 * Whether an Iris shader pack is active is checked on every render through a reflective lookup
 * done once. That check decides between the emissive translucent type and the eyes-shader type for
 * the glow passes.
 */
package net.mcreator.kamenriderzzz.item.layer.realizearmor;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.reflect.Method;
import java.util.function.Function;

import net.mcreator.kamenriderzzz.client.renderer.colorflame.ColorFlameGeoArmorRendererAccess;
import net.mcreator.kamenriderzzz.item.RealizearmorItem;
import net.minecraft.Util;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Extra render passes for the Realize armor, reusing the renderer's baked model: the animated
 * texture cross-fade, the Flow glow, the gray reveal and depletion passes, and the eye colour
 * overlay. When an Iris shader pack is active, the glow passes use an emissive translucent
 * entity render type at reduced brightness instead of the eyes shader.
 */
public final class RealizeArmorTextureBlendLayer extends GeoRenderLayer<RealizearmorItem> {
	/**
	 * Packed light with block and sky light both at their maximum, so the glow passes ignore world
	 * lighting.
	 */
	private static final int FULL_LIGHT = 0x00F000F0;
	private static final float SHADER_FLOW_BRIGHTNESS = 0.38F;
	private static final float VANILLA_FLOW_BRIGHTNESS = 1.0F;
	/**
	 * Memoized per texture, so each texture gets a single RenderType instance instead of a new one
	 * every frame. Unlike the eyes-shader type below, it keeps the lightmap and overlay states
	 * that the emissive entity shader reads.
	 */
	private static final Function<ResourceLocation, RenderType> FLOW_GLOW_TYPES = Util.memoize((texture) -> RenderType.create(
			"kamenriderzzz_realize_armor_flow_glow_no_depth_write",
			DefaultVertexFormat.NEW_ENTITY,
			VertexFormat.Mode.QUADS,
			1536,
			true,
			true,
			RenderType.CompositeState.builder()
					.setShaderState(RenderStateShard.RENDERTYPE_ENTITY_TRANSLUCENT_EMISSIVE_SHADER)
					.setTextureState(new RenderStateShard.TextureStateShard(texture, false, false))
					.setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
					.setCullState(RenderStateShard.CULL)
					.setLightmapState(RenderStateShard.LIGHTMAP)
					.setOverlayState(RenderStateShard.OVERLAY)
					.setWriteMaskState(RenderStateShard.COLOR_WRITE)
					.createCompositeState(false)));
	// Glow passes write colour only and leave depth untouched.
	private static final Function<ResourceLocation, RenderType> SMOOTH_EYES_TYPES = Util.memoize((texture -> RenderType.create("kamenriderzzz_realize_armor_smooth_eyes",
			DefaultVertexFormat.NEW_ENTITY,
			VertexFormat.Mode.QUADS,
			1536,
			true,
			true,
			RenderType.CompositeState.builder()
					.setShaderState(RenderStateShard.RENDERTYPE_EYES_SHADER)
					.setTextureState(new RenderStateShard.TextureStateShard(texture, false, false))
					.setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
					.setCullState(RenderStateShard.CULL)
					.setWriteMaskState(RenderStateShard.COLOR_WRITE)
					.createCompositeState(false))));

	public RealizeArmorTextureBlendLayer(GeoRenderer<RealizearmorItem> renderer) {
		super(renderer);
	}

	@Override
	public void render(PoseStack poseStack, RealizearmorItem animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
		Player player = currentPlayer();
		float blend = Mth.clamp(RealizeArmorAnimatedTextures.blendAmount(partialTick), 0.0F, 1.0F);
		boolean shaderPackActive = isShaderPackActive();
		float reveal = RealizeArmorGrayState.revealAmount(player, partialTick);
		// A reveal value in [0, 1) means a reveal is in progress; negative values or 1 and above
		// leave the filter off.
		boolean filterActive = reveal >= 0.0F && reveal < 1.0F;
		float depletionFade = RealizeAgentDreamBurstRenderer.whiteFadeProgress(player, partialTick);
		boolean depletionActive = depletionFade >= 0.0F;
		// The translucent next-texture cross-fade is skipped while a gray reveal or depletion pass
		// runs, and also when the blend is close to zero.
		if (!filterActive && !depletionActive && blend > 0.001F) {
			ResourceLocation nextTexture = RealizeArmorAnimatedTextures.nextTexture();
			RenderType nextType = RenderType.entityTranslucent(nextTexture);
			renderTextureLayer(poseStack, animatable, bufferSource, partialTick, packedLight, nextType, blend, 1.0F);
		}

		// Depletion is tested before the reveal, so it wins when both are active.
		if (depletionActive) {
			// Gray overlay dimming along a smoothstep curve as the depletion fade advances.
			float brightness = Mth.lerp(depletionFade * depletionFade * (3.0F - 2.0F * depletionFade), 1.0F, 0.70F);
			ResourceLocation grayTexture = RealizeArmorAnimatedTextures.bakedGrayTexture(0.0F);
			RenderType grayGlowType = shaderPackActive
					? FLOW_GLOW_TYPES.apply(grayTexture)
					: SMOOTH_EYES_TYPES.apply(grayTexture);
			renderTextureLayer(poseStack, animatable, bufferSource, partialTick, FULL_LIGHT, grayGlowType, 1.0F, brightness);
		} else if (filterActive) {
			// Gray reveal in progress: render the baked Flow reveal frame.
			ResourceLocation flowTexture = RealizeArmorAnimatedTextures.bakedFlowRevealTexture(partialTick, reveal);
			RenderType flowType = shaderPackActive
					? FLOW_GLOW_TYPES.apply(flowTexture)
					: SMOOTH_EYES_TYPES.apply(flowTexture);
			renderTextureLayer(poseStack, animatable, bufferSource, partialTick, FULL_LIGHT, flowType, 1.0F,
					shaderPackActive ? SHADER_FLOW_BRIGHTNESS : VANILLA_FLOW_BRIGHTNESS);
		} else if (shaderPackActive) {
			// Shader pack active: single emissive translucent Flow pass at reduced brightness.
			renderTextureLayer(poseStack, animatable, bufferSource, partialTick, FULL_LIGHT,
					FLOW_GLOW_TYPES.apply(RealizeArmorAnimatedTextures.shaderFlowGlowTexture(partialTick)), 1.0F, SHADER_FLOW_BRIGHTNESS);
		} else {
			// Without shaders: cross-fade the current and next Flow glow frames.
			renderTextureLayer(poseStack, animatable, bufferSource, partialTick, FULL_LIGHT,
					SMOOTH_EYES_TYPES.apply(RealizeArmorAnimatedTextures.currentFlowGlowTexture()), 1.0F, VANILLA_FLOW_BRIGHTNESS);
			// The next glow frame is drawn over the current one at the blend alpha, which makes
			// the frames cross-fade.
			if (blend > 0.001F) {
				renderTextureLayer(poseStack, animatable, bufferSource, partialTick, FULL_LIGHT,
						SMOOTH_EYES_TYPES.apply(RealizeArmorAnimatedTextures.nextFlowGlowTexture()), blend, VANILLA_FLOW_BRIGHTNESS);
			}
		}

		float redEyes = RealizeArmorEyeColorState.redAmount(player, partialTick);
		// Drawn on every call, whatever glow branch ran above.
		renderTextureLayer(poseStack, animatable, bufferSource, partialTick, FULL_LIGHT,
				RenderType.eyes(RealizeArmorAnimatedTextures.eyeTransitionTexture(redEyes)), 1.0F, 1.0F);
	}

	/**
	 * Returns null when the renderer does not expose the current entity or that entity is not a
	 * player; the state queries above receive that null.
	 */
	private Player currentPlayer() {
		if (getRenderer() instanceof ColorFlameGeoArmorRendererAccess access) {
			Entity entity = access.kamenriderzzz$getCurrentEntity();
			if (entity instanceof Player player)
				return player;
		}
		return null;
	}

	public static boolean isShaderPackActive() {
		return ShaderPackDetector.isShaderPackActive();
	}

	/**
	 * Looks up the optional Iris API by reflection, so nothing fails when Iris is absent.
	 * The shader-pack state is queried on every call.
	 */
	private static final class ShaderPackDetector {
		private static final Object IRIS_API;
		private static final Method IS_SHADER_PACK_IN_USE;

		static {
			// The candidate class names are tried in order, and the loop stops at the first one
			// that resolves with both methods.
			Object api = null;
			Method activeMethod = null;
			for (String className : new String[] {
					"net.irisshaders.iris.api.v0.IrisApi",
					"net.coderbot.iris.api.v0.IrisApi" }) {
				try {
					Class<?> apiClass = Class.forName(className);
					api = apiClass.getMethod("getInstance").invoke(null);
					activeMethod = apiClass.getMethod("isShaderPackInUse");
					break;
				} catch (ReflectiveOperationException | LinkageError ignored) {
					// Both values are reset on failure, so half a match from one candidate is
					// never kept.
					api = null;
					activeMethod = null;
				}
			}
			IRIS_API = api;
			IS_SHADER_PACK_IN_USE = activeMethod;
		}

		static boolean isShaderPackActive() {
			if (IRIS_API == null || IS_SHADER_PACK_IN_USE == null)
				return false;
			try {
				// Only a Boolean TRUE result counts; any other result or a failed invocation reads
				// as no shader pack.
				return Boolean.TRUE.equals(IS_SHADER_PACK_IN_USE.invoke(IRIS_API));
			} catch (ReflectiveOperationException | RuntimeException ignored) {
				return false;
			}
		}
	}

	/**
	 * Packs ARGB with alpha from alphaAmount and all three RGB channels from brightness. Example:
	 * alpha 1.0 with brightness 0.38 gives 255 and 97, so the colour is 0xFF616161. Each pass uses
	 * NO_OVERLAY rather than the packedOverlay passed to render.
	 */
	private void renderTextureLayer(PoseStack poseStack, RealizearmorItem animatable, MultiBufferSource bufferSource, float partialTick, int packedLight, RenderType layerType, float alphaAmount, float brightness) {
		int alpha = Mth.clamp(Math.round(alphaAmount * 255.0F), 0, 255);
		int channel = Mth.clamp(Math.round(brightness * 255.0F), 0, 255);
		int color = (alpha << 24) | (channel << 16) | (channel << 8) | channel;
		getRenderer().reRender(getDefaultBakedModel(animatable), poseStack, bufferSource, animatable, layerType,
				bufferSource.getBuffer(layerType), partialTick, packedLight, OverlayTexture.NO_OVERLAY, color);
	}
}
