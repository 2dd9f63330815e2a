// Stand-in for Minecraft's WorldlyContainer: not its code.
package net.minecraft.world;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

/**
 * A container with per-side slot access.
 */
public interface WorldlyContainer extends Container {
	int[] getSlotsForFace(Direction side);

	boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction direction);

	boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction direction);
}
