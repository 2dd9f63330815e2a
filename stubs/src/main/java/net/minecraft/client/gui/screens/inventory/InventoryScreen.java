// Stand-in for Minecraft's InventoryScreen: not its code. Nothing is drawn.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
	/**
	 * Draws no entity here, unlike Minecraft, which draws it turned toward the mouse.
	 */
	public static void renderEntityInInventoryFollowsMouse(GuiGraphics graphics, int x1, int y1, int x2, int y2, int scale, float yOffset, float mouseX, float mouseY, LivingEntity entity) {
	}
}
