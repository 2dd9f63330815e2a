/*
 * Turns a held cata ball into an order ball when the player right-clicks while sneaking, and
 * returns whether the use was handled.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class CataballsettingsProcedure {
	public static boolean execute(Level level, Player player, InteractionHand hand) {
		if (player != null && player.isShiftKeyDown()) {
			ItemStack current = player.getItemInHand(hand);
			// A sneaking player holding any other item gets false, so other handlers can still
			// act.
			if (!current.is((Item) KamenRiderZzzModItems.CATABALL.get()))
				return false;
			if (!level.isClientSide()) {
				// transmuteCopy carries the stack's components over to the new item, but the count
				// is set to 1; the menus are then broadcast so the client sees the swap.
				player.setItemInHand(hand, current.transmuteCopy((ItemLike) KamenRiderZzzModItems.ORDERMBALL.get(), 1));
				player.getInventory().setChanged();
				player.containerMenu.broadcastChanges();
				player.inventoryMenu.broadcastChanges();
			}
			// true is returned on both sides, so the client also treats the click as handled while
			// only the server changes the stack.
			return true;
		}
		return false;
	}
}
