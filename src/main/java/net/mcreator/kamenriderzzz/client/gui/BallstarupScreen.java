/*
 * Draws the star-upgrade container over its menu and shows the star count of the ball in slot 0.
 * The screen takes the world, position and player from the menu. Its one button sends a button id
 * to the server, so the upgrade logic runs entirely in the server-side menu. The screen itself
 * changes no items.
 */
package net.mcreator.kamenriderzzz.client.gui;

import java.util.HashMap;

import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.world.inventory.BallstarupMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Screen of the star-upgrade device. The button asks the server menu to spend three Capsules for
 * one star (BallstarupMenu.BUTTON_STAR_UP through the container button click).
 */
public class BallstarupScreen extends AbstractContainerScreen<BallstarupMenu> {
	/**
	 * The same static map the menu exposes, so widgets put here can be looked up by name from the
	 * menu side.
	 */
	private final static HashMap<String, Object> guistate = BallstarupMenu.guistate;
	private static final ResourceLocation texture = ResourceLocation.parse("kamen_rider_zzz:textures/screens/ballstarup.png");
	private final Level world;
	private final int x, y, z;
	private final Player entity;
	Button button_star_up;

	public BallstarupScreen(BallstarupMenu container, Inventory inventory, Component text) {
		super(container, inventory, text);
		this.world = container.world;
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;
		this.entity = container.entity;
		// Matches the 176 by 166 texture, which renderBg draws with no scaling.
		this.imageWidth = 176;
		this.imageHeight = 166;
	}

	@Override
	public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
		super.render(guiGraphics, mouseX, mouseY, partialTicks);
		this.renderTooltip(guiGraphics, mouseX, mouseY);
	}

	@Override
	protected void renderBg(GuiGraphics guiGraphics, float partialTicks, int gx, int gy) {
		guiGraphics.blit(texture, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight, this.imageWidth, this.imageHeight);
	}

	@Override
	public boolean keyPressed(int key, int b, int c) {
		// 256 is the escape key code. Closing through the player also tells the server the
		// container is closed.
		if (key == 256) {
			this.minecraft.player.closeContainer();
			return true;
		}
		return super.keyPressed(key, b, c);
	}

	@Override
	protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		guiGraphics.drawString(this.font, this.title, 8, 6, -12829636, false);
		// Slot 0 is read each frame, so the label follows the slot contents, and there is no label
		// while the slot is empty.
		ItemStack ball = this.menu.getSlot(0).getItem();
		if (!ball.isEmpty())
			guiGraphics.drawString(this.font, ZzzText.get("Stars:") + Math.round(BallstarupMenu.stars(ball)) + "/" + BallstarupMenu.MAX_STARS, 61, 20, -12829636, false);
	}

	@Override
	public void init() {
		super.init();
		button_star_up = Button.builder(Component.translatable("gui.kamen_rider_zzz.ballstarup.button_star_up"), e -> {
			// Sends the menu id and button id to the server, which passes them to the menu's
			// button handler.
			this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, BallstarupMenu.BUTTON_STAR_UP);
		}).bounds(this.leftPos + 61, this.topPos + 58, 54, 20).build();
		guistate.put("button:button_star_up", button_star_up);
		this.addRenderableWidget(button_star_up);
	}
}
