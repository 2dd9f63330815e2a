// Stand-in for Minecraft's Screen: not its code. Holds its title, size and widgets; drawing does nothing.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	protected final Component title;
	protected Minecraft minecraft;
	protected Font font;
	public int width, height;
	protected final List<Renderable> renderables = new ArrayList<>();
	private final List<AbstractWidget> children = new ArrayList<>();

	protected Screen(Component title) {
		this.title = title;
	}

	public Component getTitle() {
		return title;
	}

	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		clearWidgets();
		init();
	}

	protected void init() {
	}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		renderables.add(widget);
		children.add(widget);
		return widget;
	}

	protected <T extends Renderable> T addRenderableOnly(T renderable) {
		renderables.add(renderable);
		return renderable;
	}

	protected void clearWidgets() {
		renderables.clear();
		children.clear();
	}

	public List<AbstractWidget> children() {
		return children;
	}

	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		for (Renderable r : renderables)
			r.render(graphics, mouseX, mouseY, partialTick);
	}

	/**
	 * Draws nothing in this stub; Minecraft draws a background behind the screen.
	 */
	public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
	}

	public boolean keyPressed(int key, int scanCode, int modifiers) {
		if (key == 256) {
			onClose();
			return true;
		}
		return false;
	}

	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		return false;
	}

	public boolean isPauseScreen() {
		return true;
	}

	public void onClose() {
		minecraft.setScreen(null);
	}

	public void removed() {
	}

	/** A left click goes to the widget under it. */
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		// The stub calls onClick on the first widget hit and sets no focus, unlike Minecraft,
		// which runs the widget's mouseClicked and focuses it.
		for (AbstractWidget widget : children)
			if (button == 0 && widget.active && widget.isMouseOver(mouseX, mouseY)) {
				widget.onClick(mouseX, mouseY);
				return true;
			}
		return false;
	}
}
