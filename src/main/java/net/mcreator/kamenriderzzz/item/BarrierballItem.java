/*
 * Binds the Barrier capsule's right-click, which BallItem.use runs on both sides, to
 * BarrierballsettingsProcedure, and builds its tooltip from the shared stars line.
 */
package net.mcreator.kamenriderzzz.item;

import net.mcreator.kamenriderzzz.procedures.BarrierballsettingsProcedure;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Barrier capsule: right-click raises a barrier half-ball (without the Barrier helmet).
 */
public class BarrierballItem extends BallItem {
	@Override
	protected void onUse(Level world, Player entity, ItemStack itemstack) {
		BarrierballsettingsProcedure.execute(world, entity, itemstack);
	}

	@Override
	protected String tooltip(ItemStack itemstack) {
		// A stored stars value of 2.6 shows as 3, with this hint on the next line.
		return starsTooltip(itemstack, "Right-click to summon a barrier");
	}
}
