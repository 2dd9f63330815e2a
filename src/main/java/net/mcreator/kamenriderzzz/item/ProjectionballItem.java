/*
 * Reads the stars once, turns them into a tick count, and passes both to
 * ProjectionFenshenManager.summonBall after setting that count as the cooldown.
 */
package net.mcreator.kamenriderzzz.item;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.skills.projection.projectionfenshen.ProjectionFenshenManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Projection capsule: without the Projection helmet, right-click summons one clone that lives
 * 200 + 50 * stars ticks, which is also its cooldown.
 */
public class ProjectionballItem extends BallItem {
	@Override
	protected void onUse(Level world, Player entity, ItemStack itemstack) {
		if (wearsHelmet(entity, KamenRiderZzzModItems.PROJECTIONARMOR_HELMET.get()))
			return;
		playActivation(world, entity, itemstack, 7, "projectionskills");
		double stars = stars(itemstack);
		// For 3 stars: 200 + 150 = 350 ticks; the cast drops any fraction.
		int ticks = (int) (200 + 50 * stars);
		entity.getCooldowns().addCooldown(itemstack.getItem(), ticks);
		// Called on both client and server, as no side check precedes it.
		ProjectionFenshenManager.summonBall(entity, ticks, stars);
	}

	@Override
	protected String tooltip(ItemStack itemstack) {
		return starsTooltip(itemstack, "Right-click to summon a clone");
	}
}
