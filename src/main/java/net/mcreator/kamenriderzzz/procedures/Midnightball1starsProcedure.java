/*
 * Builds the tooltip for a half ball: a yellow "Stars:" label, the `stars` value rounded to a
 * whole number, then a line telling how to combine the halves. A stored 2.6 shows as 3; a stack
 * with no `stars` key reads 0.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class Midnightball1starsProcedure {
	public static String execute(ItemStack itemstack) {
		return ("\u00A7e" + ZzzText.get("Stars:") + "\u00A7e"
				+ Math.round((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("stars"))) + "\n"
				+ ZzzText.get("Hold one half in each hand, then sneak-right-click to combine"));
	}
}
