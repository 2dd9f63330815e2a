/*
 * Plays a "circle" GeckoLib animation on a realize ball held in the main hand, but only while the
 * entity is not wearing the realize helmet. Twenty ticks later it switches the itemstack argument
 * to the "empty" animation. Each request is written to the stack's custom data as three values:
 * the animation name, the stack's GeckoLib id and an incremented request counter.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.item.RealizeballItem;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;

import software.bernie.geckolib.animatable.GeoItem;

public class RealizeballsettingsProcedure {
	public static void execute(LevelAccessor world, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// When the helmet is worn, everything is skipped, including the delayed reset.
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() != KamenRiderZzzModItems.REALIZEARMOR_HELMET.get()) {
			if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() instanceof RealizeballItem) {
				{
					// The circle animation goes on the stack in the main hand, while the reset
					// below targets the itemstack argument. These are the same stack only if the
					// caller passes the held one.
					ItemStack _stk = entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY;
					CustomData.update(DataComponents.CUSTOM_DATA, _stk, tag -> {
						tag.putString("geckoAnim", "circle");
						tag.putLong("geckoAnimInstance", GeoItem.getId(_stk));
						// A missing counter reads as 0, so the first request writes 1. The value
						// changes on every request, even when the animation name repeats.
						tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
					});
				}
			}
			// Queued even when no ball was in hand. After 20 ticks it acts only if the argument is
			// still a RealizeballItem.
			KamenRiderZzzMod.queueServerWork(20, () -> {
				if (itemstack.getItem() instanceof RealizeballItem) {
					final ItemStack _stkforcm = itemstack;
					CustomData.update(DataComponents.CUSTOM_DATA, _stkforcm, tag -> {
						tag.putString("geckoAnim", "empty");
						tag.putLong("geckoAnimInstance", GeoItem.getId(_stkforcm));
						tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
					});
				}
			});
		}
	}
}
