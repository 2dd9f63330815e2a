package net.mcreator.kamenriderzzz.item;

import net.mcreator.kamenriderzzz.procedures.TransformballsettingsProcedure;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Transform capsule: right-click turns the empty hand into a tool (without the Transform helmet).
 */
public class TransformballItem extends BallItem {
	@Override
	protected void onUse(Level world, Player entity, ItemStack itemstack) {
		// The helmet check and any cooldown are not done here. Everything happens inside
		// TransformballsettingsProcedure.
		TransformballsettingsProcedure.execute(world, entity, itemstack);
	}

	@Override
	protected String tooltip(ItemStack itemstack) {
		return starsTooltip(itemstack, "Right-click to use an empty hand as a tool");
	}
}
