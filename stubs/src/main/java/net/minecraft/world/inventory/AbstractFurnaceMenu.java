// Stand-in for Minecraft's AbstractFurnaceMenu: not its code. Input, fuel and result slots over a container, with the
// furnace's four numbers (burn time left, burn duration, cooking progress, cooking total).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public abstract class AbstractFurnaceMenu extends AbstractContainerMenu {
	private final Container container;
	private final ContainerData data;
	protected final Level level;

	protected AbstractFurnaceMenu(MenuType<?> type, RecipeType<? extends AbstractCookingRecipe> recipeType, RecipeBookType bookType, int id, Inventory inventory, Container container, ContainerData data) {
		super(type, id);
		this.container = container;
		this.data = data;
		this.level = inventory.player.level();
		addSlot(new Slot(container, 0, 56, 17));
		// A plain slot: any item goes in, where the game's fuel slot takes only fuel.
		addSlot(new Slot(container, 1, 56, 53));
		addSlot(new Slot(container, 2, 116, 35) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return false;
			}
		});
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 9; col++)
				addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
		for (int col = 0; col < 9; col++)
			addSlot(new Slot(inventory, col, 8 + col * 18, 142));
		addDataSlots(data);
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		Slot slot = slots.get(index);
		if (!slot.hasItem())
			return ItemStack.EMPTY;
		ItemStack stack = slot.getItem();
		ItemStack original = stack.copy();
		// From the inventory, items fill the input then the fuel slot by first fit, without the
		// game's check for smeltables or fuel.
		if (!(index < 3 ? moveItemStackTo(stack, 3, 39, true) : moveItemStackTo(stack, 0, 2, false)))
			return ItemStack.EMPTY;
		if (stack.isEmpty())
			slot.setByPlayer(ItemStack.EMPTY);
		slot.setChanged();
		slot.onTake(player, stack);
		return original;
	}

	@Override
	public boolean stillValid(Player player) {
		return container.stillValid(player);
	}

	public float getBurnProgress() {
		int progress = data.get(2), total = data.get(3);
		return total != 0 && progress != 0 ? Math.min(1.0F, (float) progress / total) : 0.0F;
	}

	public float getLitProgress() {
		int duration = data.get(1) == 0 ? 200 : data.get(1);
		return Math.min(1.0F, (float) data.get(0) / duration);
	}
}
