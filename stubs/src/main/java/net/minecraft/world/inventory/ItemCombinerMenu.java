// Stand-in for Minecraft's ItemCombinerMenu: not its code. Input slots whose change makes a result; taking the result
// is the subclass's to allow and to pay for.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The menu does not override removed, so items left in inputSlots stay there on close, where the
 * game's menu returns them to the player.
 */
public abstract class ItemCombinerMenu extends AbstractContainerMenu {
	protected final ContainerLevelAccess access;
	protected final Player player;
	protected final Container inputSlots;
	protected final ResultContainer resultSlots = new ResultContainer();
	private final int resultSlotIndex;

	public ItemCombinerMenu(MenuType<?> type, int id, Inventory inventory, ContainerLevelAccess access) {
		super(type, id);
		this.access = access;
		this.player = inventory.player;
		ItemCombinerMenuSlotDefinition definition = createInputSlotDefinitions();
		this.inputSlots = new SimpleContainer(definition.slots.size()) {
			@Override
			public void setChanged() {
				slotsChanged(this);
			}
		};
		for (ItemCombinerMenuSlotDefinition.SlotDefinition d : definition.slots)
			addSlot(new Slot(inputSlots, d.slotIndex(), d.x(), d.y()) {
				@Override
				public boolean mayPlace(ItemStack stack) {
					return d.mayPlace().test(stack);
				}
			});
		ItemCombinerMenuSlotDefinition.SlotDefinition r = definition.resultSlot;
		addSlot(new Slot(resultSlots, 0, r.x(), r.y()) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return false;
			}

			@Override
			public boolean mayPickup(Player player) {
				return ItemCombinerMenu.this.mayPickup(player, hasItem());
			}

			@Override
			public void onTake(Player player, ItemStack stack) {
				ItemCombinerMenu.this.onTake(player, stack);
			}
		});
		resultSlotIndex = definition.slots.size();
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 9; col++)
				addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
		for (int col = 0; col < 9; col++)
			addSlot(new Slot(inventory, col, 8 + col * 18, 142));
	}

	protected abstract ItemCombinerMenuSlotDefinition createInputSlotDefinitions();

	protected abstract boolean isValidBlock(BlockState state);

	protected abstract boolean mayPickup(Player player, boolean hasStack);

	protected abstract void onTake(Player player, ItemStack stack);

	public abstract void createResult();

	@Override
	public void slotsChanged(Container container) {
		super.slotsChanged(container);
		if (container == inputSlots)
			createResult();
	}

	public int getSlotToQuickMoveTo(ItemStack stack) {
		return 0;
	}

	protected boolean canMoveIntoInputSlots(ItemStack stack) {
		return true;
	}

	@Override
	public boolean stillValid(Player player) {
		// Always valid in this stub; the game checks the block with isValidBlock and the player's
		// distance.
		return true;
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		Slot slot = slots.get(index);
		if (!slot.hasItem())
			return ItemStack.EMPTY;
		ItemStack stack = slot.getItem();
		ItemStack original = stack.copy();
		int target = getSlotToQuickMoveTo(stack);
		boolean moved = index <= resultSlotIndex ? moveItemStackTo(stack, resultSlotIndex + 1, slots.size(), true)
				: canMoveIntoInputSlots(stack) && moveItemStackTo(stack, target, target + 1, false);
		if (!moved)
			return ItemStack.EMPTY;
		if (stack.isEmpty())
			slot.setByPlayer(ItemStack.EMPTY);
		slot.setChanged();
		slot.onTake(player, stack);
		return original;
	}
}
