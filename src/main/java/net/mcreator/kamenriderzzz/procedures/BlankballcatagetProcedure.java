/*
 * Adds a random amount of energy to a blank ball's cata value when the entity it hit is a
 * Catanightmare.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.entity.CatanightmareEntity;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class BlankballcatagetProcedure {
	public static void execute(Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		if (entity instanceof CatanightmareEntity) {
			{
				String _setval = "cata";
				// Mth.nextInt includes both ends, so each hit adds 1 to 10; with cata at 5 and a
				// roll of 7, the stack stores 12.
				double _setval2 = (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()).getDouble("cata") + Mth.nextInt(RandomSource.create(), 1, 10);
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putDouble(_setval, _setval2));
			}
		}
	}
}
