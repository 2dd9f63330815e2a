/*
 * Runs a 3x3 crafting menu not tied to any block. The grid container belongs to the menu, and on
 * the server each grid change recomputes the result slot. Shift-clicks move stacks between the
 * result, the grid and the player's inventory, and closing the menu hands grid items back. Button
 * clicks go to MachineryCrafting as page switches for this page.
 */
package net.mcreator.kamenriderzzz.skills.machinery.machinerycraft;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * A portable 3x3 crafting table, page 0 of the machinery pages. Its grid lives only while the menu
 * is open. Slots: 0 result, 1-9 grid, 10-36 inventory, 37-45 hotbar.
 */
public final class MachineryCraftMenu extends AbstractContainerMenu {
   /**
    * Created with this menu, so changes to the grid call back into slotsChanged.
    */
   private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 3, 3);
   private final ResultContainer resultSlots = new ResultContainer();
   private final Player player;
   private final Level level;

   /**
    * The network constructor ignores the buffer; both sides build the same slots.
    */
   public MachineryCraftMenu(int id, Inventory inventory, RegistryFriendlyByteBuf data) {
      this(id, inventory);
   }

   public MachineryCraftMenu(int id, Inventory inventory) {
      super(MachineryCraftRegistry.menuType(), id);
      this.player = inventory.player;
      this.level = inventory.player.level();
      // The result slot is added first so it is index 0. Taking from it uses up the grid
      // ingredients.
      this.addSlot(new ResultSlot(this.player, this.craftSlots, this.resultSlots, 0, 124, 35));
      for (int row = 0; row < 3; row++) {
         for (int col = 0; col < 3; col++) {
            // Grid indices run row by row, col + row × 3, at 18-pixel steps from (30,17).
            this.addSlot(new Slot(this.craftSlots, col + row * 3, 30 + col * 18, 17 + row * 18));
         }
      }
      for (int row = 0; row < 3; row++) {
         for (int col = 0; col < 9; col++) {
            // Inventory indices 9 to 35 are the main inventory; the + 9 skips the hotbar.
            this.addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
         }
      }
      for (int col = 0; col < 9; col++) {
         // Hotbar indices 0 to 8 sit in their own row at y 142.
         this.addSlot(new Slot(inventory, col, 8 + col * 18, 142));
      }
   }

   @Override
   public void slotsChanged(Container container) {
      // The result is worked out on the server only; the slot sync brings it to the client.
      if (container != this.craftSlots || this.level.isClientSide) {
         return;
      }
      CraftingInput input = this.craftSlots.asCraftInput();
      Optional<RecipeHolder<CraftingRecipe>> recipe = this.level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, this.level);
      ItemStack result = ItemStack.EMPTY;
      if (recipe.isPresent()) {
         ItemStack assembled = recipe.get().value().assemble(input, this.level.registryAccess());
         // A result whose item is behind a disabled feature stays empty.
         if (assembled.isItemEnabled(this.level.enabledFeatures())) {
            // The result container records the matched recipe alongside the item.
            this.resultSlots.setRecipeUsed(recipe.get());
            result = assembled;
         }
      }
      // Set even with no match, so an empty result replaces the previous one.
      this.resultSlots.setItem(0, result);
   }

   @Override
   public ItemStack quickMoveStack(Player player, int index) {
      Slot slot = this.slots.get(index);
      if (!slot.hasItem()) {
         return ItemStack.EMPTY;
      }
      ItemStack stack = slot.getItem();
      ItemStack original = stack.copy();
      if (index == 0) {
         // A crafted result goes to the hotbar first, then the inventory.
         if (!this.moveItemStackTo(stack, 10, 46, true)) {
            return ItemStack.EMPTY;
         }
         // Reports how many items were crafted by the shift-click, using the copy taken before the
         // move.
         slot.onQuickCraft(stack, original);
      } else if (index < 10) {
         // Grid stacks go to any player slot, front first.
         if (!this.moveItemStackTo(stack, 10, 46, false)) {
            return ItemStack.EMPTY;
         }
      } else if (!this.moveItemStackTo(stack, 1, 10, false)) {
         return ItemStack.EMPTY;
      }
      if (stack.isEmpty()) {
         slot.setByPlayer(ItemStack.EMPTY);
      } else {
         slot.setChanged();
      }
      // An unchanged count means nothing moved; returning EMPTY stops the shift-click from being
      // repeated.
      if (stack.getCount() == original.getCount()) {
         return ItemStack.EMPTY;
      }
      slot.onTake(player, stack);
      if (index == 0) {
         // Whatever is still left of the result stack after the move is dropped at the player.
         player.drop(stack, false);
      }
      return original;
   }

   @Override
   public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
      // A double-click gathering matching items never pulls from the result slot.
      return slot.container != this.resultSlots && super.canTakeItemForPickAll(stack, slot);
   }

   @Override
   public boolean stillValid(Player player) {
      // With no block to stand near, the menu stays open as long as the player is alive.
      return player.isAlive();
   }

   @Override
   public void removed(Player player) {
      // The grid goes back to the player whenever this menu closes, including on a page switch.
      super.removed(player);
      if (player instanceof ServerPlayer) {
         // Only the server returns the grid items, so they are not handed back twice.
         this.clearContainer(player, this.craftSlots);
      }
   }

   @Override
   public boolean clickMenuButton(Player player, int buttonId) {
      // On the client this returns false; the server decides page switches.
      return player instanceof ServerPlayer serverPlayer
         && MachineryCrafting.handlePageButton(serverPlayer, MachineryCrafting.PAGE_CRAFTING, buttonId);
   }
}
