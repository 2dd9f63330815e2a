package net.mcreator.kamenriderzzz.item;

import net.mcreator.kamenriderzzz.procedures.RecoveryballsettingsProcedure;
import net.mcreator.kamenriderzzz.procedures.RecoveryballstarsProcedure;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Recovery capsule: right-click heals the creature in front or repairs the off-hand tool (without the Recovery helmet).
 */
public class RecoveryballItem extends BallItem {
	@Override
	protected void onUse(Level world, Player entity, ItemStack itemstack) {
		RecoveryballsettingsProcedure.execute(world, entity, itemstack);
	}

	/**
	 * Unlike the other capsules, the whole tooltip comes from RecoveryballstarsProcedure instead
	 * of starsTooltip.
	 */
	@Override
	protected String tooltip(ItemStack itemstack) {
		return RecoveryballstarsProcedure.execute(itemstack);
	}
}
