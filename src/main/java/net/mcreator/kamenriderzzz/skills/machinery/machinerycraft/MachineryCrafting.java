/*
 * Opens one of four machinery pages for a server player and turns the previous and next button ids
 * into page changes. A page index chooses which menu class a SimpleMenuProvider builds and which
 * title it shows. Menus call handlePageButton from clickMenuButton with their own page constant,
 * and opening the new page replaces the menu the player has open.
 */
package net.mcreator.kamenriderzzz.skills.machinery.machinerycraft;

import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class MachineryCrafting {
   public static final int PAGE_CRAFTING = 0;
   public static final int PAGE_FURNACE = 1;
   public static final int PAGE_SMITHING = 2;
   public static final int PAGE_ENCHANTMENT = 3;
   public static final int PAGE_COUNT = 4;
   /**
    * These ids sit well above the enchantment screen's option ids 0 to 2, so navigation clicks
    * cannot be mistaken for an option.
    */
   public static final int BUTTON_PREVIOUS = 1000;
   public static final int BUTTON_NEXT = 1001;
   private static final Component[] TITLES = new Component[]{
      ZzzText.literal("Dual Crafting Table"),
      ZzzText.literal("Machinery Furnace"),
      ZzzText.literal("Machinery Smithing Table"),
      ZzzText.literal("Machinery Enchanting Table")
   };

   private MachineryCrafting() {
   }

   /**
    * Only server players are handled, because menus are opened from the server side; any other
    * entity is ignored.
    */
   public static void open(Entity entity) {
      if (entity instanceof ServerPlayer player) {
         openPage(player, 0);
      }
   }

   public static void openPage(ServerPlayer player, int requestedPage) {
      // Pages wrap around in both directions
      int page = Math.floorMod(requestedPage, 4);
      // floorMod keeps the page in 0..3 even for negatives: previous from page 0 asks for -1 and
      // gets 3, and next from page 3 asks for 4 and gets 0. The same index selects TITLES, so the
      // array access stays in bounds.
      player.openMenu(new SimpleMenuProvider((containerId, inventory, menuPlayer) -> switch (page) {
      case 1 -> new MachineryFurnaceMenu(containerId, inventory);
      case 2 -> new MachinerySmithingMenu(containerId, inventory);
      case 3 -> new MachineryEnchantmentMenu(containerId, inventory);
      default -> new MachineryCraftMenu(containerId, inventory);
      }, TITLES[page]));
   }

   /**
    * Returns false for any other id, so callers can fall back to their own button handling.
    */
   public static boolean handlePageButton(ServerPlayer player, int currentPage, int buttonId) {
      if (buttonId == 1000) {
         openPage(player, currentPage - 1);
         return true;
      }
      if (buttonId == 1001) {
         openPage(player, currentPage + 1);
         return true;
      }
      return false;
   }
}
