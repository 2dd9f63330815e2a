// Stand-in for Minecraft's LevelRenderer: not its code. Draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

public class LevelRenderer {
	/** Sky and block light packed as the shaders take it: everything is fully lit here. */
	public static int getLightColor(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
		return 0xF000F0;
	}

	public static void renderLineBox(PoseStack pose, VertexConsumer consumer, AABB box, float red, float green, float blue, float alpha) {
	}

	public void allChanged() {
	}
}
