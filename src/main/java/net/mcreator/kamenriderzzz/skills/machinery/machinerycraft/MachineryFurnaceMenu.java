/*
 * Smelting furnace menu without a block entity: its three slots (input 0, fuel 1, output 2) and
 * four data values live in a SimpleContainer and SimpleContainerData that the menu owns. On the
 * server, broadcastChanges drives tickPortableFurnace, which burns fuel, advances cooking and
 * places results. The super call that follows then syncs the data values to the client. Closing
 * the menu returns the slot contents to the player, and the page buttons route to
 * MachineryCrafting.
 */
package net.mcreator.kamenriderzzz.skills.machinery.machinerycraft;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.RecipeBookType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;

public final class MachineryFurnaceMenu extends AbstractFurnaceMenu {
   private final Container furnace;
   private final ContainerData furnaceData;
   /**
    * No game time equals Long.MIN_VALUE, so the first broadcastChanges always ticks.
    */
   private long lastTick = Long.MIN_VALUE;

   /**
    * The buffer is ignored; the client builds its own empty container and data, which are then
    * filled by server sync.
    */
   public MachineryFurnaceMenu(int id, Inventory inventory, RegistryFriendlyByteBuf data) {
      this(id, inventory);
   }

   public MachineryFurnaceMenu(int id, Inventory inventory) {
      this(id, inventory, new SimpleContainer(3), new SimpleContainerData(4));
   }

   private MachineryFurnaceMenu(int id, Inventory inventory, Container furnace, ContainerData data) {
      // furnaceMenuType() throws if registration has not run. The super constructor binds its
      // slots and data slots to the given container and data.
      super(MachineryCraftRegistry.furnaceMenuType(), RecipeType.SMELTING, RecipeBookType.FURNACE, id, inventory, furnace, data);
      this.furnace = furnace;
      this.furnaceData = data;
   }

   /**
    * With no block position to stay near, the menu stays open as long as the player is alive.
    */
   public boolean stillValid(Player player) {
      return player.isAlive();
   }

   @Override
   public void broadcastChanges() {
      // The furnace has no block entity, so it is ticked here at most once per game tick
      if (!this.level.isClientSide) {
         long gameTime = this.level.getGameTime();
         // Comparing game time with lastTick keeps repeated broadcastChanges calls within one tick
         // from speeding up cooking or fuel use.
         if (gameTime != this.lastTick) {
            this.lastTick = gameTime;
            this.tickPortableFurnace();
         }
      }
      super.broadcastChanges();
   }

   // Data slots: 0 = remaining burn time, 1 = burn duration, 2 = cooking progress, 3 = total cooking time
   private void tickPortableFurnace() {
      int lit = this.furnaceData.get(0);
      if (lit > 0) {
         this.furnaceData.set(0, --lit);
      }

      ItemStack inputStack = this.furnace.getItem(0);
      // The recipe is looked up every tick and is null when the input is empty or has no smelting
      // recipe.
      RecipeHolder<? extends AbstractCookingRecipe> holder = inputStack.isEmpty()
         ? null
         : (RecipeHolder<? extends AbstractCookingRecipe>) this.level.getRecipeManager()
            .getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(inputStack), this.level)
            .orElse(null);
      ItemStack recipeResult = holder == null ? ItemStack.EMPTY : holder.value().assemble(new SingleRecipeInput(inputStack), this.level.registryAccess());
      // false when there is no result, or when the output slot holds a different item or would
      // overflow.
      boolean canCook = canAccept(recipeResult, this.furnace.getItem(2));

      // New fuel is taken only when burn time has run out and something can be cooked, so fuel is
      // not spent on an empty or blocked furnace.
      if (this.furnaceData.get(0) <= 0 && canCook) {
         ItemStack fuel = this.furnace.getItem(1);
         int duration = fuel.getBurnTime(RecipeType.SMELTING);
         if (duration > 0) {
            this.furnaceData.set(0, duration);
            this.furnaceData.set(1, duration);
            if (!fuel.isEmpty()) {
               // Checked before shrink, since the emptied stack no longer reports its item; a used
               // lava bucket leaves an empty bucket.
               boolean lavaBucket = fuel.is(Items.LAVA_BUCKET);
               fuel.shrink(1);
               if (fuel.isEmpty()) {
                  this.furnace.setItem(1, lavaBucket ? new ItemStack(Items.BUCKET) : ItemStack.EMPTY);
               }
            }
         }
      }

      // Cooking advances one step per tick while fuel burns. With a total of 200, an item finishes
      // on the tick progress reaches 200.
      if (this.furnaceData.get(0) > 0 && canCook && holder != null) {
         int total = holder.value().getCookingTime();
         if (total <= 0) {
            total = 200;
         }
         this.furnaceData.set(3, total);
         int progress = this.furnaceData.get(2) + 1;
         // On completion, progress resets, the result is merged into the output and one input item
         // is consumed.
         if (progress >= total) {
            this.furnaceData.set(2, 0);
            ItemStack output = this.furnace.getItem(2);
            if (output.isEmpty()) {
               this.furnace.setItem(2, recipeResult.copy());
            } else {
               output.grow(recipeResult.getCount());
            }
            this.furnace.removeItem(0, 1);
         } else {
            this.furnaceData.set(2, progress);
         }
      } else {
         // Without fuel or a valid recipe, progress falls back two per tick, for example 50 to 48,
         // and stops at 0.
         this.furnaceData.set(2, Math.max(0, this.furnaceData.get(2) - 2));
      }

      this.furnace.setChanged();
   }

   /**
    * Merging into a non-empty output needs the same item and components and room in the stack. For
    * example, 63 + 1 ≤ 64 is accepted, but 64 + 1 is rejected.
    */
   private static boolean canAccept(ItemStack result, ItemStack output) {
      if (result.isEmpty()) {
         return false;
      }
      if (output.isEmpty()) {
         return true;
      }
      return ItemStack.isSameItemSameComponents(result, output)
         && output.getCount() + result.getCount() <= output.getMaxStackSize();
   }

   @Override
   public void removed(Player player) {
      super.removed(player);
      // Done only on the server so the items are handed back once, because this menu's container
      // is discarded when it closes.
      if (player instanceof ServerPlayer) {
         this.clearContainer(player, this.furnace);
      }
   }

   /**
    * Only server players can change page, and passing PAGE_FURNACE makes previous and next count
    * from page 1.
    */
   public boolean clickMenuButton(Player player, int buttonId) {
      return player instanceof ServerPlayer serverPlayer
         && MachineryCrafting.handlePageButton(serverPlayer, MachineryCrafting.PAGE_FURNACE, buttonId);
   }
}
