/*
 * Runs an enchanting menu with no block behind it. Changes to its two-slot container re-run the
 * server's cost calculation, and three data slots carry the costs to the client. clickMenuButton
 * either enchants with one row, spending lapis and levels and reseeding, or hands other ids to
 * MachineryCrafting as page switches. Shift-clicks route items between the two slots and the
 * player's inventory.
 */
package net.mcreator.kamenriderzzz.skills.machinery.machinerycraft;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;

/**
 * A portable enchanting table, page 3 of the machinery pages. Slot 0 holds the item, slot 1 the
 * lapis; both go back to the player when the menu closes. With no block around it, it enchants as
 * a table ringed by the full 15 bookshelves.
 */
public final class MachineryEnchantmentMenu extends AbstractContainerMenu {
   /**
    * Passed to getEnchantmentCost as the bookshelf count.
    */
   private static final int BOOKSHELVES = 15;
   /**
    * Level cost of each of the three rows; 0 means the row is not offered. Synced to the screen.
    */
   public final int[] costs = new int[3];
   /**
    * setChanged is overridden so every change to either slot, including the enchant itself,
    * recomputes the costs.
    */
   private final Container enchantSlots = new SimpleContainer(2) {
      @Override
      public void setChanged() {
         super.setChanged();
         MachineryEnchantmentMenu.this.slotsChanged(this);
      }
   };
   /**
    * The menu's own random source, reseeded before each use so the same seed gives the same
    * results.
    */
   private final RandomSource random = RandomSource.create();
   /**
    * A copy of the player's seed, taken at open and refreshed after each enchant.
    */
   private int enchantmentSeed;
   private final Level level;

   public MachineryEnchantmentMenu(int id, Inventory inventory, RegistryFriendlyByteBuf data) {
      this(id, inventory);
   }

   public MachineryEnchantmentMenu(int id, Inventory inventory) {
      super(MachineryCraftRegistry.enchantmentMenuType(), id);
      this.level = inventory.player.level();
      this.addSlot(new Slot(this.enchantSlots, 0, 15, 47) {
         @Override
         public int getMaxStackSize() {
            // The item slot accepts one item at a time.
            return 1;
         }
      });
      this.addSlot(new Slot(this.enchantSlots, 1, 35, 47) {
         @Override
         public boolean mayPlace(ItemStack stack) {
            // The second slot accepts only lapis lazuli.
            return stack.is(Items.LAPIS_LAZULI);
         }
      });
      for (int row = 0; row < 3; row++) {
         for (int col = 0; col < 9; col++) {
            // Menu slots 2 to 28 are the main inventory, and 29 to 37 the hotbar.
            this.addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
         }
      }
      for (int col = 0; col < 9; col++) {
         this.addSlot(new Slot(inventory, col, 8 + col * 18, 142));
      }
      // Each data slot shares one entry of costs, so server values reach the client menu.
      this.addDataSlot(DataSlot.shared(this.costs, 0));
      this.addDataSlot(DataSlot.shared(this.costs, 1));
      this.addDataSlot(DataSlot.shared(this.costs, 2));
      this.enchantmentSeed = inventory.player.getEnchantmentSeed();
   }

   @Override
   public void slotsChanged(Container container) {
      if (container != this.enchantSlots || this.level.isClientSide) {
         return;
      }
      ItemStack stack = container.getItem(0);
      // Same seed, same costs: the rows only change after an enchantment reseeds the player.
      this.random.setSeed(this.enchantmentSeed);
      for (int i = 0; i < 3; i++) {
         // An empty or unenchantable item zeroes all three rows.
         if (stack.isEmpty() || !stack.isEnchantable()) {
            this.costs[i] = 0;
            continue;
         }
         // The random source is reseeded once before the loop, so row 1's cost depends on row 0's
         // draws and the order matters.
         this.costs[i] = EnchantmentHelper.getEnchantmentCost(this.random, i, BOOKSHELVES, stack);
         // A row cheaper than its lapis count (1, 2, 3) is not offered.
         if (this.costs[i] < i + 1) {
            this.costs[i] = 0;
         }
      }
      // Sends the new costs right away rather than waiting for the next tick.
      this.broadcastChanges();
   }

   /**
    * Rows 0 to 2 enchant; the screen asks this on the client first, and only the server enchants.
    * Any other id is a page button.
    */
   @Override
   public boolean clickMenuButton(Player player, int id) {
      // Only ids 0 to 2 are enchant rows; on the client any other id returns false.
      if (id < 0 || id >= 3) {
         return player instanceof ServerPlayer serverPlayer
            && MachineryCrafting.handlePageButton(serverPlayer, MachineryCrafting.PAGE_ENCHANTMENT, id);
      }
      ItemStack stack = this.enchantSlots.getItem(0);
      ItemStack lapis = this.enchantSlots.getItem(1);
      // Row 0 needs 1 lapis and row 2 needs 3. Row 2 at cost 30 needs at least 3 lapis and 30
      // levels, unless the player has infinite materials.
      int lapisCost = id + 1;
      if ((lapis.getCount() < lapisCost || player.experienceLevel < lapisCost || player.experienceLevel < this.costs[id])
         && !player.hasInfiniteMaterials()) {
         return false;
      }
      // Checked even for players with infinite materials: the row must be offered and the item
      // slot filled.
      if (this.costs[id] <= 0 || stack.isEmpty()) {
         return false;
      }
      // The client only confirms the click; the enchanting happens on the server.
      if (this.level.isClientSide) {
         return true;
      }
      List<EnchantmentInstance> enchantments = this.enchantmentList(stack, id, this.costs[id]);
      // No candidate enchantments means nothing is spent.
      if (enchantments.isEmpty()) {
         return false;
      }
      // Takes lapisCost levels from the player, not the row's displayed cost, and gives the player
      // a new seed, which is read below.
      player.onEnchantmentPerformed(stack, lapisCost);
      ItemStack enchanted = stack;
      // A plain book is replaced in the slot by an enchanted-book copy, and the enchantments go on
      // that copy.
      if (stack.is(Items.BOOK)) {
         enchanted = stack.transmuteCopy(Items.ENCHANTED_BOOK);
         this.enchantSlots.setItem(0, enchanted);
      }
      for (EnchantmentInstance enchantment : enchantments) {
         enchanted.enchant(enchantment.enchantment, enchantment.level);
      }
      // Lapis is taken after the enchantments are applied.
      lapis.consume(lapisCost, player);
      // Read after onEnchantmentPerformed, so the next costs come from the new seed.
      this.enchantmentSeed = player.getEnchantmentSeed();
      // Triggers slotsChanged through the override, which recomputes the rows for the changed
      // item.
      this.enchantSlots.setChanged();
      // Pitch falls between 0.9 and 1.0.
      this.level.playSound(null, player.blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS, 1.0F, this.level.random.nextFloat() * 0.1F + 0.9F);
      return true;
   }

   private List<EnchantmentInstance> enchantmentList(ItemStack stack, int row, int cost) {
      // Adding the row number gives each row its own list from the same seed.
      this.random.setSeed(this.enchantmentSeed + row);
      // Candidates come from the in-table enchantment tag. If the tag is missing the stream is
      // empty, and clickMenuButton then returns false.
      return EnchantmentHelper.selectEnchantment(this.random, stack, cost,
         this.level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getTag(EnchantmentTags.IN_ENCHANTING_TABLE)
            .map(tag -> tag.stream()).orElseGet(Stream::empty));
   }

   @Override
   public ItemStack quickMoveStack(Player player, int index) {
      Slot slot = this.slots.get(index);
      if (!slot.hasItem()) {
         return ItemStack.EMPTY;
      }
      ItemStack stack = slot.getItem();
      ItemStack original = stack.copy();
      if (index < 2) {
         // Both menu slots empty into slots 2 to 37, hotbar end first.
         if (!this.moveItemStackTo(stack, 2, 38, true)) {
            return ItemStack.EMPTY;
         }
      } else if (stack.is(Items.LAPIS_LAZULI)) {
         // Lapis from the inventory goes only into slot 1.
         if (!this.moveItemStackTo(stack, 1, 2, false)) {
            return ItemStack.EMPTY;
         }
      } else if (this.slots.get(0).hasItem() || !this.slots.get(0).mayPlace(stack)) {
         // An occupied item slot, or one that refuses the stack, means nothing moves.
         return ItemStack.EMPTY;
      } else {
         // The item slot holds one item, so only one is moved from the stack.
         this.slots.get(0).setByPlayer(stack.split(1));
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
      return original;
   }

   @Override
   public boolean stillValid(Player player) {
      // With no block to check distance to, the menu stays open while the player lives.
      return player.isAlive();
   }

   @Override
   public void removed(Player player) {
      super.removed(player);
      if (player instanceof ServerPlayer) {
         // Only the server hands the item and lapis back to the player.
         this.clearContainer(player, this.enchantSlots);
      }
   }
}
