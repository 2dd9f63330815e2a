/*
 * Plays the circle animation on a blank ball stack by writing GeckoLib animation fields into its
 * custom data, then queues work that switches it to the empty animation after a delay of 20.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.item.BlankballItem;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;

import software.bernie.geckolib.animatable.GeoItem;

public class BlankballsettingsProcedure {
	public static void execute(LevelAccessor world, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		if ((itemstack).getItem() instanceof BlankballItem) {
			ItemStack _stkprov = itemstack;
			CustomData.update(DataComponents.CUSTOM_DATA, _stkprov, tag -> {
				tag.putString("geckoAnim", "circle");
				tag.putLong("geckoAnimInstance", GeoItem.getId(_stkprov));
				// The request counter rises by one on each write, so two writes in a row differ
				// even if the animation name is the same.
				tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
			});
		}
		// The queued work checks the item type again, because it holds the same stack object, and
		// that stack may hold another item by the time the delay ends.
		KamenRiderZzzMod.queueServerWork(20, () -> {
			if ((itemstack).getItem() instanceof BlankballItem) {
				ItemStack _stkprov = itemstack;
				CustomData.update(DataComponents.CUSTOM_DATA, _stkprov, tag -> {
					tag.putString("geckoAnim", "empty");
					tag.putLong("geckoAnimInstance", GeoItem.getId(_stkprov));
					tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
				});
			}
		});
	}
}
