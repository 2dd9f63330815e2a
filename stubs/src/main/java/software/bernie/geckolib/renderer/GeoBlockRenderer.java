// Stand-in for GeckoLib's GeoBlockRenderer: not its code. Keeps the model and scale; nothing is drawn.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class GeoBlockRenderer<T extends BlockEntity & GeoAnimatable> implements GeoRenderer<T>, BlockEntityRenderer<T> {
	protected final GeoModel<T> model;
	protected float scaleWidth = 1;
	protected float scaleHeight = 1;

	public GeoBlockRenderer(GeoModel<T> model) {
		this.model = model;
	}

	@Override
	public GeoModel<T> getGeoModel() {
		return model;
	}

	@Override
	public ResourceLocation getTextureLocation(T animatable) {
		return model.getTextureResource(animatable);
	}

	public GeoBlockRenderer<T> withScale(float width, float height) {
		scaleWidth = width;
		scaleHeight = height;
		return this;
	}

	/**
	 * Draws nothing in this stub, while GeckoLib's block renderer renders the model with the block
	 * entity's animations.
	 */
	@Override
	public void render(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
	}
}
