// Stand-in for GeckoLib's GeoRenderLayer: not its code.
package software.bernie.geckolib.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;

public abstract class GeoRenderLayer<T extends GeoAnimatable> {
	protected final GeoRenderer<T> renderer;

	public GeoRenderLayer(GeoRenderer<T> renderer) {
		this.renderer = renderer;
	}

	/** The model the renderer bakes for the animatable (no geometry is loaded here). */
	protected software.bernie.geckolib.cache.object.BakedGeoModel getDefaultBakedModel(T animatable) {
		// Always an empty model here, while GeckoLib's layer asks the renderer's GeoModel for the
		// baked model of its model resource.
		return new software.bernie.geckolib.cache.object.BakedGeoModel(java.util.List.of());
	}

	public GeoRenderer<T> getRenderer() {
		return renderer;
	}

	public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight,
			int packedOverlay) {
	}

	public void renderForBone(PoseStack poseStack, T animatable, software.bernie.geckolib.cache.object.GeoBone bone, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
			float partialTick, int packedLight, int packedOverlay) {
	}
}
