/*
 * Builds the tooltip text for a blank ball: either its stored energy or instructions on how to
 * fill or convert it.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class BlankballcataProcedure {
	public static String execute(ItemStack itemstack) {
		// A missing cata key reads as 0, so fresh stacks show instructions; a stored 12.6 displays
		// as 13 after Math.round, in gold (§6).
		if ((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getDouble("cata") > 0) {
			return "§6" + ZzzText.get("Catastrom Energy:") + "§6" + ("" + Math.round((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getDouble("cata")));
		}
		return "§6" + ZzzText.get("Attack the Catastrom Nightmare with it to absorb energy") + "\n§e" + ZzzText.get("Or hold it while being struck by lightning to transform it into a Plasma Capsule");
	}
}
