// Stand-in for GeckoLib's RenderUtil: not its code.
package software.bernie.geckolib.util;

import com.mojang.blaze3d.vertex.PoseStack;

import software.bernie.geckolib.cache.object.GeoBone;

public final class RenderUtil {
	private RenderUtil() {
	}

	/** Moves the pose to the bone's pivot (bone units are sixteenths of a block). */
	public static void translateToPivotPoint(PoseStack poseStack, GeoBone bone) {
		poseStack.translate(bone.getPivotX() / 16.0F, bone.getPivotY() / 16.0F, bone.getPivotZ() / 16.0F);
	}
}
