// Stand-in for Minecraft's Screenshot: not its code. The image has the frame's size; no pixels are read.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

public class Screenshot {
	public static NativeImage takeScreenshot(RenderTarget target) {
		return new NativeImage(target.width, target.height, false);
	}
}
