/*
 * Client screen for the enchantment menu that draws a flat panel, two item slots, the player
 * inventory and three option rows labelled with the menu's level costs. A click on a row first
 * asks the local menu through clickMenuButton. Only if the menu accepts is the row index sent to
 * the server with handleInventoryButtonClick. Previous and next buttons from MachineryScreenStyle
 * handle paging.
 */
package net.mcreator.kamenriderzzz.skills.machinery.machinerycraft;

import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class MachineryEnchantmentScreen extends AbstractContainerScreen<MachineryEnchantmentMenu> {
   public MachineryEnchantmentScreen(MachineryEnchantmentMenu menu, Inventory inventory, Component title) {
      super(menu, inventory, title);
      // Set before init runs, because super.init centres the panel from imageWidth and imageHeight
      // when it computes leftPos and topPos.
      this.imageWidth = 176;
      this.imageHeight = 166;
      this.titleLabelX = 8;
      this.titleLabelY = 6;
      this.inventoryLabelX = 8;
      this.inventoryLabelY = 72;
   }

   @Override
   protected void init() {
      // super.init must run first so that leftPos and topPos are known before the buttons are
      // placed relative to them.
      super.init();
      this.addRenderableWidget(MachineryScreenStyle.previousButton(this, this.leftPos, this.topPos));
      this.addRenderableWidget(MachineryScreenStyle.nextButton(this, this.leftPos, this.topPos));
   }

   @Override
   public boolean mouseClicked(double mouseX, double mouseY, int button) {
      // Each of the three enchantment option rows acts as a menu button
      for (int i = 0; i < 3; i++) {
         // The hit box matches the rows drawn in renderBg: 108 wide starting 60 right of the panel
         // edge, and 15 high starting at 20 plus 17 per row. Row 2, for example, spans 54 to 69
         // below the top, leaving a 2 pixel gap between rows.
         double x = mouseX - (this.leftPos + 60);
         double y = mouseY - (this.topPos + 20 + 17 * i);
         // The && chain means a packet is sent only when the click is inside a row and the local
         // menu accepts it. Clicks outside the rows fall through to super, so slot clicks still
         // work.
         if (x >= 0.0 && y >= 0.0 && x < 108.0 && y < 15.0 && this.menu.clickMenuButton(this.minecraft.player, i)) {
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, i);
            return true;
         }
      }
      return super.mouseClicked(mouseX, mouseY, button);
   }

   @Override
   public void render(GuiGraphics g, int mx, int my, float pt) {
      // Order matters: background first, then super draws the panel, slots and labels, and
      // tooltips last so they stay on top.
      this.renderBackground(g, mx, my, pt);
      super.render(g, mx, my, pt);
      this.renderTooltip(g, mx, my);
   }

   protected void renderBg(GuiGraphics g, float pt, int mx, int my) {
      int x = this.leftPos;
      int y = this.topPos;
      MachineryScreenStyle.drawPanel(g, x, y, this.imageWidth, this.imageHeight);
      MachineryScreenStyle.drawInventorySlots(g, x, y);
      MachineryScreenStyle.drawSlot(g, x + 14, y + 46);
      MachineryScreenStyle.drawSlot(g, x + 34, y + 46);

      for (int i = 0; i < 3; i++) {
         int py = y + 20 + i * 17;
         boolean hover = mx >= x + 60 && mx < x + 168 && my >= py && my < py + 15;
         // Rows whose cost is zero or less get a separate fill, and other rows change fill on
         // hover; the hover bounds repeat the hit box used in mouseClicked.
         int color = this.menu.costs[i] <= 0 ? -15719365 : (hover ? -14587232 : -15317393);
         g.fill(x + 60, py, x + 168, py + 15, color);
         g.fill(x + 60, py, x + 62, py + 15, -9967361);
         // With a cost of 5 on the first row, this gives "1 Enchantment  Required Level: 5".
         String text = ZzzText.literal("%s Enchantment  Required Level: %s", i + 1, this.menu.costs[i]).getString();
         g.drawString(this.font, text, x + 65, py + 4, this.menu.costs[i] > 0 ? -4590337 : -11177078, false);
      }

   }

   protected void renderLabels(GuiGraphics g, int mx, int my) {
      // Label coordinates are relative to the panel, because container screens draw labels already
      // shifted to leftPos and topPos.
      g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, -4590337, false);
      g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, -8859649, false);
   }
}
