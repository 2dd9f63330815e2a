package net.mcreator.kamenriderzzz.item;

import net.mcreator.kamenriderzzz.procedures.ShadowballsettingsProcedure;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Shadow capsule: right-click shows the Nox picture for 120 ticks.
 */
public class ShadowballItem extends BallItem {
	@Override
	protected void onUse(Level world, Player entity, ItemStack itemstack) {
		ShadowballsettingsProcedure.execute(world, entity, itemstack);
	}

	@Override
	protected String tooltip(ItemStack itemstack) {
		// No hint line is passed here, unlike the other capsules, which name their right-click
		// action.
		return starsTooltip(itemstack, null);
	}
}
