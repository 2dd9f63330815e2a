/*
 * Both right-click handling and the tooltip are handed to procedures; this class only routes the
 * world, the player and the stack to them.
 */
package net.mcreator.kamenriderzzz.item;

import net.mcreator.kamenriderzzz.procedures.MidnightballapartProcedure;
import net.mcreator.kamenriderzzz.procedures.MidnightballstarsProcedure;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Midnight capsule: the fifth right-click splits it into its two halves.
 */
public class MidnightballItem extends BallItem {
	@Override
	protected void onUse(Level world, Player entity, ItemStack itemstack) {
		MidnightballapartProcedure.execute(world, entity, itemstack);
	}

	@Override
	protected String tooltip(ItemStack itemstack) {
		// The tooltip text comes whole from MidnightballstarsProcedure instead of BallItem's
		// starsTooltip.
		return MidnightballstarsProcedure.execute(itemstack);
	}
}
