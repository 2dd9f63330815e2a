package net.mcreator.kamenriderzzz.item;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.skills.gravity.gravitypush.GravityPushManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Gravity capsule: without the Gravity helmet, right-click raises a downward gravity field (its
 * size and length grow with stars); the cooldown is 200 + 50 * stars ticks.
 */
public class GravityballItem extends BallItem {
	@Override
	protected void onUse(Level world, Player entity, ItemStack itemstack) {
		// With the Gravity helmet worn, right-click does nothing and sets no cooldown.
		if (wearsHelmet(entity, KamenRiderZzzModItems.GRAVITYARMOR_HELMET.get()))
			return;
		playActivation(world, entity, itemstack, 11, "gravityskills");
		double stars = stars(itemstack);
		// Example: 3 stars give 200 + 150 = 350 ticks. The cast truncates any fractional part.
		entity.getCooldowns().addCooldown(itemstack.getItem(), (int) (200 + 50 * stars));
		GravityPushManager.startDownward(entity, stars);
	}

	@Override
	protected String tooltip(ItemStack itemstack) {
		return starsTooltip(itemstack, "Right-click to create a gravity field");
	}
}
