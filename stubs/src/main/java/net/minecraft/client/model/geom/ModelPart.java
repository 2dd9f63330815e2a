// Stand-in for Minecraft's ModelPart: not its code.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/** Keeps the pose fields; nothing is drawn. */
public class ModelPart {
	public float x;
	public float y;
	public float z;
	public float xRot;
	public float yRot;
	public float zRot;
	public boolean visible = true;

	/**
	 * Draws nothing here, unlike Minecraft, which draws its cubes and children.
	 */
	public void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, int color) {
	}

	public void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay) {
	}

	/** Moves the pose to this part's pivot (in sixteenths of a block) and turns it by the part's angles. */
	public void translateAndRotate(PoseStack poseStack) {
		poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
		if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F)
			poseStack.mulPose(new org.joml.Quaternionf().rotationZYX(zRot, yRot, xRot));
	}
}
