/*
 * When nothing of the Shadowball item is worn in the head slot, it starts the "circle" GeckoLib
 * animation on a ShadowballItem held in the main hand. It also sets the player variable ani to 12
 * and queues two resets: after 20 ticks the itemstack argument gets the "empty" animation, and
 * after 120 ticks ani returns to 0.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.item.ShadowballItem;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;

import software.bernie.geckolib.animatable.GeoItem;

public class ShadowballsettingsProcedure {
	public static void execute(LevelAccessor world, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// Wearing the Shadowball in the head slot skips the whole procedure, including the ani
		// change.
		if ((entity instanceof LivingEntity _ent ? _ent.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() != KamenRiderZzzModItems.SHADOWBALL.get()) {
			if (((entity instanceof LivingEntity _entGetMainHandItem ? _entGetMainHandItem.getMainHandItem() : ItemStack.EMPTY).getItem() instanceof ShadowballItem)) {
				ItemStack _geckoStack = entity instanceof LivingEntity _livingGetMainHandItem ? _livingGetMainHandItem.getMainHandItem() : ItemStack.EMPTY;
				// The animation request is written into the stack's custom data, and
				// geckoAnimRequest is increased by 1 each time, so a repeated "circle" request
				// still differs from the one before it.
				CustomData.update(DataComponents.CUSTOM_DATA, _geckoStack, tag -> {
					tag.putString("geckoAnim", "circle");
					tag.putLong("geckoAnimInstance", GeoItem.getId(_geckoStack));
					tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1L);
				});
			}
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				_vars.ani = 12;
				_vars.syncPlayerVariables(entity);
			}
			// This reset targets the itemstack parameter, not the main-hand stack read above, and
			// the instanceof check is made only when the task runs.
			KamenRiderZzzMod.queueServerWork(20, () -> {
				if ((itemstack).getItem() instanceof ShadowballItem)
					CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> {
						tag.putString("geckoAnim", "empty");
						tag.putLong("geckoAnimInstance", GeoItem.getId(itemstack));
						tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1L);
					});
			});
			// At 120 ticks (6 seconds), ani is cleared 100 ticks after the item animation was
			// reset.
			KamenRiderZzzMod.queueServerWork(120, () -> {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.ani = 0;
					_vars.syncPlayerVariables(entity);
				}
			});
		}
	}
}
