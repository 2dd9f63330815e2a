/*
 * Derives one tick count from the stack's stars and uses it both as the item cooldown and as the
 * time-slow length given to TimeSlowManager.
 */
package net.mcreator.kamenriderzzz.item;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.timecontrol.TimeSlowManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Plasma capsule: without the Plasma helmet, right-click slows time for 200 + 50 * stars ticks,
 * which is also its cooldown.
 */
public class PlasmaballItem extends BallItem {
	@Override
	protected void onUse(Level world, Player entity, ItemStack itemstack) {
		if (wearsHelmet(entity, KamenRiderZzzModItems.PLASMAARMOR_HELMET.get()))
			return;
		playActivation(world, entity, itemstack, 2, "plasmaskill");
		// With 2 stars, 200 + 100 = 300 ticks; the int cast truncates fractional results, so 1.5
		// stars gives 275.
		int ticks = (int) (200 + 50 * stars(itemstack));
		entity.getCooldowns().addCooldown(itemstack.getItem(), ticks);
		// No side check precedes this, so it runs on both client and server.
		TimeSlowManager.activateCapsule(entity, ticks);
	}

	@Override
	protected String tooltip(ItemStack itemstack) {
		return starsTooltip(itemstack, "Right-click to enter time slow");
	}
}
