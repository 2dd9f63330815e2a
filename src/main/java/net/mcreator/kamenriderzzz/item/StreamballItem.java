package net.mcreator.kamenriderzzz.item;

import net.mcreator.kamenriderzzz.procedures.StreamballsettingsProcedure;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Stream capsule: right-click dashes (without the Stream helmet).
 */
public class StreamballItem extends BallItem {
	/**
	 * No helmet check or cooldown happens here, unlike WonderballItem. The whole effect runs
	 * inside the procedure.
	 */
	@Override
	protected void onUse(Level world, Player entity, ItemStack itemstack) {
		StreamballsettingsProcedure.execute(world, entity, itemstack);
	}

	@Override
	protected String tooltip(ItemStack itemstack) {
		return starsTooltip(itemstack, "Right-click to dash");
	}
}
