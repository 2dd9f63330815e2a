// Stand-in for NeoForge's ItemHandlerHelper: not its code.
package net.neoforged.neoforge.items;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
	/** Into the inventory; what does not fit is dropped at the player. */
	public static void giveItemToPlayer(Player player, ItemStack stack) {
		player.getInventory().add(stack);
		if (!stack.isEmpty())
			player.drop(stack, false);
	}
}
