/*
 * Splits the Exdream capsule's right-click, which BallItem.use runs on both sides, on sneaking,
 * and takes its tooltip from ExdreamballstarsProcedure.
 */
package net.mcreator.kamenriderzzz.item;

import net.mcreator.kamenriderzzz.procedures.ExdreamballsettingsProcedure;
import net.mcreator.kamenriderzzz.procedures.ExdreamballstarsProcedure;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamdoor.ExdreamDoorManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Exdream capsule: right-click empowers the next attack; sneak-right-click plays the capsule's
 * activation and opens the Dream Door screen.
 */
public class ExdreamballItem extends BallItem {
	@Override
	protected void onUse(Level world, Player entity, ItemStack itemstack) {
		// When sneaking, only the activation effects and the door screen run, and the settings
		// procedure that empowers the attack is skipped.
		if (entity.isShiftKeyDown()) {
			ExdreamballsettingsProcedure.playActivation(world, entity, itemstack);
			ExdreamDoorManager.openScreen(entity);
		} else {
			ExdreamballsettingsProcedure.execute(world, entity, itemstack);
		}
	}

	@Override
	protected String tooltip(ItemStack itemstack) {
		return ExdreamballstarsProcedure.execute(itemstack);
	}
}
