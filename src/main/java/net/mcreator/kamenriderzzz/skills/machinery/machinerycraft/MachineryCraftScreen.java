/*
 * Draws the crafting page on top of MachineryCraftMenu. Panel, inventory frames and page buttons
 * come from MachineryScreenStyle. The screen adds the grid and result frames, a drawn arrow and
 * coloured labels.
 */
package net.mcreator.kamenriderzzz.skills.machinery.machinerycraft;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Crafting screen for page 0, with the same 176x166 panel and label layout as the other pages.
 */
public final class MachineryCraftScreen extends AbstractContainerScreen<MachineryCraftMenu> {
    public MachineryCraftScreen(MachineryCraftMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        // The inventory label sits at y 72, just above the inventory slot row at y 84.
        this.inventoryLabelY = 72;
    }

    @Override
    protected void init() {
        // super.init computes leftPos and topPos first, and both buttons are placed from them.
        super.init();
        this.addRenderableWidget(MachineryScreenStyle.previousButton(this, this.leftPos, this.topPos));
        this.addRenderableWidget(MachineryScreenStyle.nextButton(this, this.leftPos, this.topPos));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first so the slots and items draw over it. The tooltip comes
        // last so it stays on top.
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
        // The 3x3 grid's slots sit at (30,17) to (66,53) and the result at (124,35); each frame
        // sits one pixel up and left of its slot.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // For the last cell, col 2 and row 2, the frame is at (65,52), one pixel up and
                // left of the slot at (66,53).
                MachineryScreenStyle.drawSlot(graphics, x + 29 + col * 18, y + 16 + row * 18);
            }
        }
        // The result slot is at (124,35), so its frame is at (123,34).
        MachineryScreenStyle.drawSlot(graphics, x + 123, y + 34);
        // A static arrow from the grid to the result.
        graphics.fill(x + 90, y + 41, x + 111, y + 44, 0xFF67E8FF);
        graphics.fill(x + 107, y + 37, x + 113, y + 48, 0xFF67E8FF);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // The final false draws the label text without a shadow.
        graphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFB9F4FF, false);
        graphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0xFF78CFFF, false);
    }
}
