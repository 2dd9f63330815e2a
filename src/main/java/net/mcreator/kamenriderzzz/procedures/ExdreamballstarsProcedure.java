/*
 * Builds the tooltip text for an exdream ball: the rounded stars value from the stack's custom
 * data, then two translated usage lines, each part prefixed with §e formatting codes.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class ExdreamballstarsProcedure {
	public static String execute(ItemStack itemstack) {
		// Math.round turns a stored 2.6 into 3, and a missing stars key reads as 0.
		return "§e" + ZzzText.get("Stars:") + "§e" + Math.round((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getDouble("stars")) + "\n" + ZzzText.get("Right-click normally to empower yourself and double the damage of your next attack") + "\n"
				+ ZzzText.get("Sneak-right-click to open the Dream Door");
	}
}
