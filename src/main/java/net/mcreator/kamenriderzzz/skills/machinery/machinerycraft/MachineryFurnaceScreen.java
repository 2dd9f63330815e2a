/*
 * Client screen for the machinery furnace menu. It sets up a 176 by 166 panel with the shared page
 * buttons, then paints the panel, the player inventory slots, three machine slot frames and two
 * progress bars, whose sizes come from the menu's lit and burn progress. In render, the dimmed
 * background comes first, then the container screen's own pass (which calls renderBg and
 * renderLabels), then tooltips.
 */
package net.mcreator.kamenriderzzz.skills.machinery.machinerycraft;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

public final class MachineryFurnaceScreen extends AbstractContainerScreen<MachineryFurnaceMenu> {
    public MachineryFurnaceScreen(MachineryFurnaceMenu menu, Inventory inventory, Component title) {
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

        MachineryScreenStyle.drawSlot(graphics, x + 55, y + 16);
        MachineryScreenStyle.drawSlot(graphics, x + 55, y + 52);
        MachineryScreenStyle.drawSlot(graphics, x + 115, y + 34);

        // The lit fraction becomes up to 13 pixel rows that grow upward from y + 49. For example,
        // 0.5 gives ceil(6.5) = 7, filling y + 42 to y + 49. Because ceil is used, any fraction
        // above zero shows at least one row.
        int litHeight = Mth.ceil(this.menu.getLitProgress() * 13.0F);
        if (litHeight > 0) {
            graphics.fill(x + 58, y + 49 - litHeight, x + 70, y + 49, 0xFF48CFFF);
        }
        // The burn fraction becomes up to 24 pixels of arrow shaft that grow right from x + 79.
        // For example, 0.25 gives 6 pixels.
        int progress = Mth.ceil(this.menu.getBurnProgress() * 24.0F);
        if (progress > 0) {
            graphics.fill(x + 79, y + 34, x + 79 + progress, y + 37, 0xFF67E8FF);
            // The arrow head has a fixed size and is drawn only while some progress shows.
            graphics.fill(x + 99, y + 31, x + 103, y + 40, 0xFF67E8FF);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Label coordinates are relative to the panel's corner, and false turns off the text
        // shadow.
        graphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFB9F4FF, false);
        graphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0xFF78CFFF, false);
    }
}
