/*
 * Client screen for the machinery smithing menu. It uses the same 176 by 166 panel, label
 * positions, colours and page buttons as the furnace screen. It draws four slot frames, each one
 * pixel up and left of its menu slot (menu 8, 48 becomes frame 7, 47), and a fixed arrow between
 * the inputs and the result frame.
 */
package net.mcreator.kamenriderzzz.skills.machinery.machinerycraft;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class MachinerySmithingScreen extends AbstractContainerScreen<MachinerySmithingMenu> {
    public MachinerySmithingScreen(MachinerySmithingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = 72;
    }

    @Override
    protected void init() {
        super.init();
        this.addRenderableWidget(MachineryScreenStyle.previousButton(this, this.leftPos, this.topPos));
        this.addRenderableWidget(MachineryScreenStyle.nextButton(this, this.leftPos, this.topPos));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(graphics, mouseX, mouseY, partialTick);
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;
        MachineryScreenStyle.drawPanel(graphics, x, y, this.imageWidth, this.imageHeight);
        MachineryScreenStyle.drawInventorySlots(graphics, x, y);
        // These frames are the template, base and addition inputs, followed by the result at x +
        // 97.
        MachineryScreenStyle.drawSlot(graphics, x + 7, y + 47);
        MachineryScreenStyle.drawSlot(graphics, x + 25, y + 47);
        MachineryScreenStyle.drawSlot(graphics, x + 43, y + 47);
        MachineryScreenStyle.drawSlot(graphics, x + 97, y + 47);
        // The shaft runs from x + 67 to x + 88, and the taller head overlaps it from x + 84 to x +
        // 90. The arrow is static and does not depend on whether a result is present.
        graphics.fill(x + 67, y + 54, x + 88, y + 57, 0xFF67E8FF);
        graphics.fill(x + 84, y + 50, x + 90, y + 61, 0xFF67E8FF);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFB9F4FF, false);
        graphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0xFF78CFFF, false);
    }
}
