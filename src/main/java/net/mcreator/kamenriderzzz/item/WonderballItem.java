package net.mcreator.kamenriderzzz.item;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.skills.wonder.wondersmall.WonderSmallManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Wonder capsule: without the Wonder helmet, right-click shrinks the user for 200 + 50 * stars
 * ticks, which is also its cooldown.
 */
public class WonderballItem extends BallItem {
	@Override
	protected void onUse(Level world, Player entity, ItemStack itemstack) {
		// Returning here skips the sound and the cooldown, so a click while wearing the helmet
		// costs nothing.
		if (wearsHelmet(entity, KamenRiderZzzModItems.WONDERARMOR_HELMET.get()))
			return;
		playActivation(world, entity, itemstack, 10, "wonderskills");
		double stars = stars(itemstack);
		// The cast truncates: 2 stars give 300 ticks (15 seconds), and 1.5 stars give 275.
		int ticks = (int) (200 + 50 * stars);
		entity.getCooldowns().addCooldown(itemstack.getItem(), ticks);
		// The same tick count went to the cooldown just above.
		WonderSmallManager.triggerBall(entity, ticks, stars);
	}

	@Override
	protected String tooltip(ItemStack itemstack) {
		return starsTooltip(itemstack, "Right-click to shrink yourself");
	}
}
