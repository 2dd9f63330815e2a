package net.mcreator.kamenriderzzz.item;

import net.mcreator.kamenriderzzz.procedures.RealizeballsettingsProcedure;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Impact Heart capsule: right-click only plays its circle animation (without the Realize helmet).
 */
public class RealizeballItem extends BallItem {
	@Override
	protected void onUse(Level world, Player entity, ItemStack itemstack) {
		// This method sets no cooldown. Any helmet check is left to the procedure, which gets the
		// world, player and stack.
		RealizeballsettingsProcedure.execute(world, entity, itemstack);
	}

	@Override
	protected String tooltip(ItemStack itemstack) {
		// The English line is what LocalizedTooltipHandler swaps for its translation.
		return "When its energy is depleted or the transformation is cancelled, it becomes a Blank Capsule. It cannot be upgraded (the three-stage finisher can defeat nearly any enemy instantly)";
	}
}
