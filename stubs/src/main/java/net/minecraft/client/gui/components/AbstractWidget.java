// Stand-in for Minecraft's AbstractWidget: not its code. A widget's place, text and state; drawing does nothing.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable {
	protected int x, y, width, height;
	private Component message;
	public boolean visible = true, active = true;

	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public Component getMessage() {
		return message;
	}

	public void setMessage(Component message) {
		this.message = message;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/** The host has no mouse over the screen, so nothing is hovered. */
	public boolean isHovered() {
		return false;
	}

	/** What a left click on the widget does. */
	public void onClick(double mouseX, double mouseY) {
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
	}

	/**
	 * Ignores active; Minecraft's check also needs the widget active.
	 */
	public boolean isMouseOver(double mouseX, double mouseY) {
		return visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
	}
}
