package net.mcreator.kamenriderzzz.skills.machinery.machinerycraft;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;

/**
 * The blue panel, slot frames and page buttons shared by the machinery crafting pages. Every page
 * uses the vanilla 176x166 layout, so the player inventory always sits at (8, 84).
 */
public final class MachineryScreenStyle {
   private static final int BORDER = 0xFF67E8FF;
   private static final int BACKGROUND = 0xF00B1826;
   private static final int SLOT_BORDER = 0xFF16466F;
   private static final int SLOT_INNER = 0xFF10243B;

   private MachineryScreenStyle() {
   }

   /**
    * Sits left of the panel and asks the server for the previous page.
    */
   public static Button previousButton(AbstractContainerScreen<?> screen, int leftPos, int topPos) {
      // The 20 pixel button ends at leftPos - 4, leaving a 4 pixel gap before the panel.
      return pageButton(screen, "<", leftPos - 24, topPos + 6, MachineryCrafting.BUTTON_PREVIOUS);
   }

   /**
    * Sits right of the 176 pixel panel and asks the server for the next page.
    */
   public static Button nextButton(AbstractContainerScreen<?> screen, int leftPos, int topPos) {
      // The panel ends at leftPos + 176, so this button starts 4 pixels past it, mirroring the
      // previous button.
      return pageButton(screen, ">", leftPos + 180, topPos + 6, MachineryCrafting.BUTTON_NEXT);
   }

   // The page switch runs only on the server (see MachineryCrafting.handlePageButton), so the
   // button just sends its id, as the enchantment rows do.
   private static Button pageButton(AbstractContainerScreen<?> screen, String text, int x, int y, int buttonId) {
      return Button.builder(Component.literal(text), button -> {
         Minecraft minecraft = Minecraft.getInstance();
         // gameMode is null when no level is loaded, and the click is then dropped instead of
         // sent.
         if (minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(screen.getMenu().containerId, buttonId);
         }
      }).bounds(x, y, 20, 20).build();
   }

   /**
    * Draws a 2 pixel border: the whole rectangle is filled with the border colour, then everything
    * but a 2 pixel edge is painted over with the background.
    */
   public static void drawPanel(GuiGraphics g, int x, int y, int width, int height) {
      g.fill(x, y, x + width, y + height, BORDER);
      g.fill(x + 2, y + 2, x + width - 2, y + height - 2, BACKGROUND);
   }

   /**
    * Frames the 27 inventory slots and the 9 hotbar slots, one pixel up and left of each item.
    */
   public static void drawInventorySlots(GuiGraphics g, int x, int y) {
      for (int row = 0; row < 3; row++) {
         for (int col = 0; col < 9; col++) {
            // Items sit at (8 + 18 * col, 84 + 18 * row), so frames start at x 7 and at y 83, 101
            // and 119.
            drawSlot(g, x + 7 + col * 18, y + 83 + row * 18);
         }
      }
      for (int col = 0; col < 9; col++) {
         // Hotbar items sit at y 142, 4 pixels below the last inventory row, so their frames start
         // at 141.
         drawSlot(g, x + 7 + col * 18, y + 141);
      }
   }

   /**
    * An 18x18 frame around a 16x16 item.
    */
   public static void drawSlot(GuiGraphics g, int x, int y) {
      // The inner fill leaves a 1 pixel border on every side.
      g.fill(x, y, x + 18, y + 18, SLOT_BORDER);
      g.fill(x + 1, y + 1, x + 17, y + 17, SLOT_INNER);
   }
}
