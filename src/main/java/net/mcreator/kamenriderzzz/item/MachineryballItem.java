/*
 * Use runs in a fixed order: helmet check, activation playback through BallItem, then
 * MachineryCrafting.open; no cooldown is set here, unlike the Plasma and Projection capsules.
 */
package net.mcreator.kamenriderzzz.item;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.skills.machinery.machinerycraft.MachineryCrafting;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Machinery capsule: without the Machinery helmet, right-click opens the Machinery workbench.
 */
public class MachineryballItem extends BallItem {
	@Override
	protected void onUse(Level world, Player entity, ItemStack itemstack) {
		if (wearsHelmet(entity, KamenRiderZzzModItems.MACHINERYARMOR_HELMET.get()))
			return;
		// Activation plays before the workbench opens, and both are skipped when the helmet check
		// returns early.
		playActivation(world, entity, itemstack, 6, "machineryskills");
		MachineryCrafting.open(entity);
	}

	@Override
	protected String tooltip(ItemStack itemstack) {
		return starsTooltip(itemstack, "Right-click to open the Machinery workbench");
	}
}
