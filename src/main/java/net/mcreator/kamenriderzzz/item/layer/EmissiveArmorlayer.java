package net.mcreator.kamenriderzzz.item.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * The glow of a form armor, as Plasmaarmorlayer draws it: the baked model is drawn again in two
 * full-bright eyes passes, with textures/item/NAME_e.png and textures/item/NAME_r.png.
 */
public class EmissiveArmorlayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
	private final ResourceLocation emissiveE;
	private final ResourceLocation emissiveR;

	public EmissiveArmorlayer(GeoRenderer<T> renderer, String name) {
		super(renderer);
		// fromNamespaceAndPath throws at construction if the name holds characters a resource path
		// forbids, such as capitals.
		this.emissiveE = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "textures/item/" + name + "_e.png");
		this.emissiveR = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "textures/item/" + name + "_r.png");
	}

	@Override
	public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
		// The R texture is drawn after the E texture and lands over it. Each pass takes its own
		// buffer because the eyes type differs per texture.
		for (ResourceLocation texture : new ResourceLocation[]{emissiveE, emissiveR}) {
			RenderType emissive = RenderType.eyes(texture);
			// 15728880 is packed light at block and sky level 15. The incoming packedLight,
			// renderType and buffer are not used.
			this.getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, emissive, bufferSource.getBuffer(emissive), partialTick, 15728880, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
		}
	}
}
