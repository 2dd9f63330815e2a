// Stand-in for Minecraft's ItemCombinerMenuSlotDefinition: not its code. Where the input slots and the result slot sit.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

public class ItemCombinerMenuSlotDefinition {
	public final List<SlotDefinition> slots;
	public final SlotDefinition resultSlot;

	private ItemCombinerMenuSlotDefinition(List<SlotDefinition> slots, SlotDefinition resultSlot) {
		this.slots = slots;
		this.resultSlot = resultSlot;
	}

	public static Builder create() {
		return new Builder();
	}

	public record SlotDefinition(int slotIndex, int x, int y, Predicate<ItemStack> mayPlace) {
	}

	public static class Builder {
		private final List<SlotDefinition> slots = new ArrayList<>();
		private SlotDefinition result;

		public Builder withSlot(int index, int x, int y, Predicate<ItemStack> mayPlace) {
			slots.add(new SlotDefinition(index, x, y, mayPlace));
			return this;
		}

		public Builder withResultSlot(int index, int x, int y) {
			result = new SlotDefinition(index, x, y, stack -> false);
			return this;
		}

		public ItemCombinerMenuSlotDefinition build() {
			return new ItemCombinerMenuSlotDefinition(slots, result);
		}
	}
}
