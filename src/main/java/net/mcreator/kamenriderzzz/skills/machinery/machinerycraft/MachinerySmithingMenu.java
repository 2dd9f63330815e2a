/*
 * Smithing menu that is tied to no block: it uses ContainerLevelAccess.NULL, accepts any block
 * state, and stays open while the player is alive. All smithing recipes are loaded once and decide
 * which stacks each of the three input slots accepts and where shift-clicked stacks go.
 * createResult puts the first recipe matching the current inputs into the result slot. mayPickup
 * checks that recipe again against the inputs, and onTake consumes one item from each input. On
 * close, the server hands the inputs back to the player, and page button clicks go to
 * MachineryCrafting.handlePageButton with the value 2.
 */
package net.mcreator.kamenriderzzz.skills.machinery.machinerycraft;

import java.util.List;
import java.util.OptionalInt;

import javax.annotation.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.ItemCombinerMenuSlotDefinition;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class MachinerySmithingMenu extends ItemCombinerMenu {
    private final Level level;
    private final List<RecipeHolder<SmithingRecipe>> recipes;
    @Nullable
    private RecipeHolder<SmithingRecipe> selectedRecipe;

    /**
     * The extra buffer is never read, so this constructor builds the same menu as the plain one,
     * from the player's inventory alone.
     */
    public MachinerySmithingMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, inventory);
    }

    public MachinerySmithingMenu(int containerId, Inventory inventory) {
        super(MachineryCraftRegistry.smithingMenuType(), containerId, inventory, ContainerLevelAccess.NULL);
        this.level = inventory.player.level();
        // This list is a snapshot taken when the menu opens. The slot filters and targetSlot read
        // it, while createResult queries the recipe manager directly.
        this.recipes = this.level.getRecipeManager().getAllRecipesFor(RecipeType.SMITHING);
    }

    @Override
    protected ItemCombinerMenuSlotDefinition createInputSlotDefinitions() {
        // Slot 0 takes templates, slot 1 bases and slot 2 additions, and the result is slot 3. A
        // stack fits a slot only if some recipe accepts it in that role, so with no smithing
        // recipes every input rejects everything.
        return ItemCombinerMenuSlotDefinition.create()
                .withSlot(0, 8, 48, stack -> this.recipes.stream().anyMatch(recipe -> recipe.value().isTemplateIngredient(stack)))
                .withSlot(1, 26, 48, stack -> this.recipes.stream().anyMatch(recipe -> recipe.value().isBaseIngredient(stack)))
                .withSlot(2, 44, 48, stack -> this.recipes.stream().anyMatch(recipe -> recipe.value().isAdditionIngredient(stack)))
                .withResultSlot(3, 98, 48)
                .build();
    }

    /**
     * The input is rebuilt from the slots on each call, so it always reflects their current
     * contents.
     */
    private SmithingRecipeInput input() {
        return new SmithingRecipeInput(this.inputSlots.getItem(0), this.inputSlots.getItem(1), this.inputSlots.getItem(2));
    }

    @Override
    protected boolean isValidBlock(BlockState state) {
        return true;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.isAlive();
    }

    @Override
    protected boolean mayPickup(Player player, boolean hasStack) {
        // The match is checked again so that a result left over from older inputs cannot be taken.
        // A null selection always refuses the pickup.
        return this.selectedRecipe != null && this.selectedRecipe.value().matches(this.input(), this.level);
    }

    @Override
    protected void onTake(Player player, ItemStack result) {
        // The crafted item and the used recipes are handled before the inputs shrink, so
        // awardUsedRecipes still sees the stacks that went in.
        result.onCraftedBy(player.level(), player, result.getCount());
        this.resultSlots.awardUsedRecipes(player, List.of(this.inputSlots.getItem(0), this.inputSlots.getItem(1), this.inputSlots.getItem(2)));
        // Exactly one item leaves each of the three input slots, whatever the recipe.
        for (int i = 0; i < 3; i++)
            this.inputSlots.removeItem(i, 1);
    }

    @Override
    public void createResult() {
        // When several recipes match, the first one in the returned list wins. With no match, the
        // selection becomes null and the result slot is emptied.
        List<RecipeHolder<SmithingRecipe>> matches = this.level.getRecipeManager().getRecipesFor(RecipeType.SMITHING, this.input(), this.level);
        this.selectedRecipe = matches.isEmpty() ? null : matches.get(0);
        if (this.selectedRecipe == null) {
            this.resultSlots.setItem(0, ItemStack.EMPTY);
            return;
        }
        ItemStack result = this.selectedRecipe.value().assemble(this.input(), this.level.registryAccess());
        this.resultSlots.setRecipeUsed(this.selectedRecipe);
        // A result whose item belongs to a disabled feature shows as empty, while the recipe stays
        // recorded as used.
        this.resultSlots.setItem(0, result.isItemEnabled(this.level.enabledFeatures()) ? result : ItemStack.EMPTY);
    }

    /**
     * Recipes are walked in order. Each one offers at most one slot: template first, then base,
     * then addition. Occupied slots are filtered out, so the first free slot that fits wins. For
     * example, a base stack goes to slot 1 if it is empty; otherwise later recipes may offer a
     * different role for the same stack.
     */
    private OptionalInt targetSlot(ItemStack stack) {
        return this.recipes.stream().flatMapToInt(recipe -> {
            if (recipe.value().isTemplateIngredient(stack))
                return OptionalInt.of(0).stream();
            if (recipe.value().isBaseIngredient(stack))
                return OptionalInt.of(1).stream();
            if (recipe.value().isAdditionIngredient(stack))
                return OptionalInt.of(2).stream();
            return OptionalInt.empty().stream();
        }).filter(slot -> !this.getSlot(slot).hasItem()).findFirst();
    }

    @Override
    public int getSlotToQuickMoveTo(ItemStack stack) {
        // When no free matching slot exists, slot 0 is returned.
        return this.targetSlot(stack).orElse(0);
    }

    @Override
    protected boolean canMoveIntoInputSlots(ItemStack stack) {
        // Shift-clicking into the inputs is allowed only when targetSlot finds a free slot that
        // fits.
        return this.targetSlot(stack).isPresent();
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        // A double-click gather never pulls items from the result slot.
        return slot.container != this.resultSlots && super.canTakeItemForPickAll(stack, slot);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Only the server returns the inputs, since inventory changes made there are the ones
        // kept.
        if (player instanceof ServerPlayer)
            this.clearContainer(player, this.inputSlots);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // On the client this always returns false without calling the page handler.
        return player instanceof ServerPlayer serverPlayer && MachineryCrafting.handlePageButton(serverPlayer, 2, id);
    }
}
