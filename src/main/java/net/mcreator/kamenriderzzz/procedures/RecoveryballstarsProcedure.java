/*
 * Builds a yellow tooltip with the ball's stars rounded to the nearest whole number, so 2.6 shows
 * as 3 and a missing tag shows as 0, then adds a translated usage hint on the next line.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class RecoveryballstarsProcedure {
	public static String execute(ItemStack itemstack) {
		String text = "";
		text = "\u00A7e" + ZzzText.get("Stars:") + "\u00A7e"
				+ (Math.round(itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("stars")) + "\n"
						+ ZzzText.get("Hold a tool in the off hand to repair it; otherwise, heal the creature in front of you"));
		return text;
	}
}
