// Stand-in for Minecraft's GuiGraphics: not its code. Draws nothing; keeps its pose and screen size.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

public class GuiGraphics {
	private final PoseStack pose = new PoseStack();
	private final int width, height;

	public GuiGraphics(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public PoseStack pose() {
		return pose;
	}

	public int guiWidth() {
		return width;
	}

	public int guiHeight() {
		return height;
	}

	public void fill(int minX, int minY, int maxX, int maxY, int color) {
	}
}
