package net.mcreator.kamenriderzzz.item;

import net.mcreator.kamenriderzzz.procedures.Midnightball1starsProcedure;
import net.mcreator.kamenriderzzz.procedures.MidnightballresetProcedure;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Half 1 of the Midnight capsule: sneak-right-click with half 1 in the main hand and half 2 in
 * the off hand (equal stars) joins them again.
 */
public class Midnightball1Item extends BallItem {
	@Override
	protected void onUse(Level world, Player entity, ItemStack itemstack) {
		// Runs on every right-click, sneaking or not. Any check on sneaking or the other hand is
		// left to the procedure.
		MidnightballresetProcedure.execute(entity);
	}

	@Override
	protected String tooltip(ItemStack itemstack) {
		// The tooltip is built by the half 1 star procedure.
		return Midnightball1starsProcedure.execute(itemstack);
	}
}
