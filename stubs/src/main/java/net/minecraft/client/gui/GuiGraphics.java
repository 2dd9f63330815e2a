// Stand-in for Minecraft's GuiGraphics: not its code. Draws nothing; keeps its pose, screen size and what was drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

public class GuiGraphics {
	private final PoseStack pose = new PoseStack();
	private final int width, height;

	/** The textures blitted and the texts drawn, in order, for a caller to read back. */
	public final java.util.List<String> drawnParts = new java.util.ArrayList<>();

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

	public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
		drawnParts.add(text);
		return x + font.width(text);
	}

	/**
	 * This overload records nothing in drawnParts, unlike drawString; Minecraft draws the text
	 * centred on x.
	 */
	public void drawCenteredString(Font font, String text, int x, int y, int color) {
	}

	public int drawString(Font font, net.minecraft.network.chat.Component text, int x, int y, int color, boolean shadow) {
		return drawString(font, text.getString(), x, y, color, shadow);
	}

	public void renderOutline(int x, int y, int width, int height, int color) {
	}

	public void blit(net.minecraft.resources.ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
		drawnParts.add(texture.toString());
	}

	public void blit(net.minecraft.resources.ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
		drawnParts.add(texture.toString());
	}

	public void renderTooltip(Font font, net.minecraft.network.chat.Component text, int mouseX, int mouseY) {
	}

	public void fill(int minX, int minY, int maxX, int maxY, int color) {
	}

	public void hLine(int minX, int maxX, int y, int color) {
	}

	public void vLine(int x, int minY, int maxY, int color) {
	}

	public void flush() {
	}

	public void drawCenteredString(Font font, net.minecraft.network.chat.Component text, int x, int y, int color) {
		drawCenteredString(font, text.getString(), x, y, color);
	}

	public int drawString(Font font, net.minecraft.util.FormattedCharSequence text, int x, int y, int color, boolean shadow) {
		// This overload is not recorded in drawnParts, unlike the String one; Minecraft draws the
		// text.
		return x + font.width(text);
	}

	public void enableScissor(int minX, int minY, int maxX, int maxY) {
	}

	public void disableScissor() {
	}

	public void renderItem(net.minecraft.world.item.ItemStack stack, int x, int y) {
	}
}
