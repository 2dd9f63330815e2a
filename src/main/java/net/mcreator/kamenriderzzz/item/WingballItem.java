package net.mcreator.kamenriderzzz.item;

import net.mcreator.kamenriderzzz.procedures.WingballsettingsProcedure;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Wing capsule: right-click gives a flight window (without the Wing helmet).
 */
public class WingballItem extends BallItem {
	@Override
	protected void onUse(Level world, Player entity, ItemStack itemstack) {
		// The helmet check and any cooldown are not done here. Everything happens inside
		// WingballsettingsProcedure.
		WingballsettingsProcedure.execute(world, entity, itemstack);
	}

	@Override
	protected String tooltip(ItemStack itemstack) {
		return starsTooltip(itemstack, "Right-click for temporary flight");
	}
}
